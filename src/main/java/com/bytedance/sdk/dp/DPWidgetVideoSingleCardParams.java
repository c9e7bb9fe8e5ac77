package com.bytedance.sdk.dp;

/**
 * The host's options for the single video card (style 0 pop card, 1 in-flow card), made with
 * {@link #obtain()}.
 */
public final class DPWidgetVideoSingleCardParams {

    /**
     * The cover's size, sent with the request.
     */
    public int mCoverWidth = 0;
    public int mCoverHeight = 0;
    public boolean mIsHideTitle = false;
    public boolean mIsHidePlay = false;
    public boolean mIsHideBottomInfo = false;
    /**
     * The ad code ids of the player the card opens.
     */
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    public String mScene = "";
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public float mReportTopPadding = 0;
    public boolean mDisableLuckView = false;
    public IDPCardListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetVideoSingleCardParams() {
    }

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    public DPWidgetVideoSingleCardParams scene(String scene) {
        mScene = scene;
        return this;
    }
}
