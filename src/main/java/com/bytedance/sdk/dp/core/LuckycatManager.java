package com.bytedance.sdk.dp.core;

/**
 * The reward-task (luck) state the feeds pass with their ad requests.
 */
public class LuckycatManager {

    private static final LuckycatManager INSTANCE = new LuckycatManager();

    private volatile boolean mActive;

    public static LuckycatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether a feed with the luck view is showing.
     */
    public void setActive(boolean active) {
        mActive = active;
    }

    /**
     * 1 while a feed with the luck view is showing, else 0.
     */
    public int getLuckState() {
        return mActive ? 1 : 0;
    }
}
