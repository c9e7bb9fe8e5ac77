package com.bytedance.sdk.dp;

/**
 * The host's options for a drama's detail page: which episodes are free, how many one unlock opens,
 * and the listener that hears the page's requests. Made with {@link #obtain()} and the chained
 * setters.
 */
public final class DPDramaDetailConfig {

    /**
     * "common": the SDK's own drama pages (events say interface_type "sdk").
     */
    public static final String COMMON_DETAIL = "common";

    public String mode = COMMON_DETAIL;
    /**
     * Episodes 1..freeSet are free; a negative value makes every episode free.
     */
    public int freeSet = -1;
    /**
     * The number of episodes one unlock opens.
     */
    public int lockSet = 1;
    /**
     * After the last episode, play goes on from the first.
     */
    public boolean mInfiniteScrollEnabled = false;
    public IDPDramaListener mListener;

    private DPDramaDetailConfig() {
    }

    public static DPDramaDetailConfig obtain() {
        return new DPDramaDetailConfig();
    }

    public DPDramaDetailConfig mode(String mode) {
        this.mode = mode;
        return this;
    }

    public DPDramaDetailConfig freeSet(int freeSet) {
        this.freeSet = freeSet;
        return this;
    }

    public DPDramaDetailConfig lockSet(int lockSet) {
        this.lockSet = lockSet;
        return this;
    }

    public DPDramaDetailConfig infiniteScrollEnabled(boolean enabled) {
        mInfiniteScrollEnabled = enabled;
        return this;
    }

    public DPDramaDetailConfig listener(IDPDramaListener listener) {
        mListener = listener;
        return this;
    }
}
