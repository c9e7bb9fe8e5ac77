package com.bytedance.sdk.dp;

import android.app.Activity;

/**
 * The host's options for the video card strip, made with {@link #obtain()} and the chained setters.
 */
public final class DPWidgetVideoCardParams {

    /**
     * The cards' height in dp, for style 3; 0 keeps the style's own size.
     */
    public int mCardHeight = 0;
    public String mVideoCardAdCodeId;
    /**
     * The ad code ids of the player the strip opens.
     */
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    public boolean mIsHideTitle = false;
    /**
     * Needed for the dislike windows.
     */
    public Activity mActivity;
    public IDislikeListener mDislikeListener;
    public String mScene = "";
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public float mReportTopPadding = 0;
    public boolean mDisableLuckView = false;
    public IDPVideoCardListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetVideoCardParams() {
    }

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }

    public DPWidgetVideoCardParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetVideoCardParams hideTitle(boolean hide) {
        mIsHideTitle = hide;
        return this;
    }

    /**
     * The strip's dislike button, shown over its title, tells the listener what the user chose.
     */
    public DPWidgetVideoCardParams dislikeListener(Activity activity, IDislikeListener listener) {
        mActivity = activity;
        mDislikeListener = listener;
        return this;
    }

    public interface IDislikeListener {
        void onSelected(String tip);
    }
}
