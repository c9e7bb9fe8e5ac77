package com.bytedance.sdk.dp;

/**
 * The host's options for the draw video feed, made with {@link #obtain()} and the chained setters.
 */
public final class DPWidgetDrawParams {

    public String mAdCodeId;
    public String mNativeAdCodeId;
    /**
     * 1: videos and ads, 4: ads in the native style.
     */
    public int mDrawContentType = 1;
    /**
     * 1: recommended videos, 2: videos of followed authors only.
     */
    public int mDrawChannelType = 1;
    /**
     * Space kept below the feed's controls, in dp (the host's bottom bar).
     */
    public int mBottomOffset = 0;
    public int mProgressBarStyle = 1;
    /**
     * 1 turns the feed into quiz mode, where the interaction area is hidden.
     */
    public int mQuizMode = 0;
    public DPRole mRole = DPRole.NONE;
    public String mScene = "";
    public boolean mIsHideFollow = false;
    public boolean mDisableLuckView = false;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adCodeId(String adCodeId) {
        mAdCodeId = adCodeId;
        return this;
    }

    public DPWidgetDrawParams nativeAdCodeId(String nativeAdCodeId) {
        mNativeAdCodeId = nativeAdCodeId;
        return this;
    }

    public DPWidgetDrawParams drawContentType(int type) {
        mDrawContentType = type;
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int type) {
        mDrawChannelType = type;
        return this;
    }

    public DPWidgetDrawParams bottomOffset(int offsetDp) {
        mBottomOffset = offsetDp;
        return this;
    }

    public DPWidgetDrawParams progressBarStyle(int style) {
        mProgressBarStyle = style;
        return this;
    }

    public DPWidgetDrawParams quizMode(int mode) {
        mQuizMode = mode;
        return this;
    }

    public DPWidgetDrawParams role(DPRole role) {
        mRole = role;
        return this;
    }

    public DPWidgetDrawParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetDrawParams hideFollow(boolean hide) {
        mIsHideFollow = hide;
        return this;
    }

    public DPWidgetDrawParams disableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }
}
