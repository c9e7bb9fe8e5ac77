package com.bytedance.sdk.dp;

/**
 * The host's options for the grid (card style 1) and the double-column feed (card style 2), made
 * with {@link #obtain()} and the chained setters.
 */
public final class DPWidgetGridParams {

    /**
     * 1: the grid, 2: the double-column feed.
     */
    public int mCardStyle = 1;
    public String mGridAdCodeId;
    /**
     * The ads of the player that a card opens.
     */
    public String mDrawAdCodeId;
    public String mDrawNativeAdCodeId;
    public boolean mEnableRefresh = true;
    /**
     * Space kept above the report page opened from the player, in dp.
     */
    public float mReportTopPadding = 0;
    public String mScene = "";
    public boolean mDisableLuckView = false;
    public IDPGridListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams cardStyle(int style) {
        mCardStyle = style;
        return this;
    }

    public DPWidgetGridParams adGridCodeId(String codeId) {
        mGridAdCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String codeId) {
        mDrawAdCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams adDrawNativeCodeId(String codeId) {
        mDrawNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams enableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public DPWidgetGridParams reportTopPadding(float paddingDp) {
        mReportTopPadding = paddingDp;
        return this;
    }

    public DPWidgetGridParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetGridParams disableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public DPWidgetGridParams listener(IDPGridListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetGridParams adListener(IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }
}
