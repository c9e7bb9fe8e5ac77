package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The host's options for the video banner, made with {@link #obtain()}. Sizes and margins are in
 * dp, text sizes in sp.
 */
public final class DPWidgetBannerParams {

    /**
     * The banner's size, sent with the request.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    public String mScene = "";
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    /**
     * Corner radii as GradientDrawable takes them: x and y of top-left, top-right, bottom-right,
     * bottom-left.
     */
    public float[] mRadius = new float[8];
    public boolean mShowUp = true;
    /**
     * 2 puts the title at the bottom of the cover, anything else at the top.
     */
    public int mTitleGravity = 2;
    public float mTitleLeftMargin = 12;
    public float mTitleRightMargin = 12;
    public float mTitleTextSize = 16;
    public int mTitleTextColor = Color.WHITE;
    public Typeface mTitleTypeface;
    public float mUpTextSize = 12;
    public int mUpTextColor = Color.WHITE;
    public Typeface mUpTypeface;
    public IDPCardListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetBannerParams() {
    }

    public static DPWidgetBannerParams obtain() {
        return new DPWidgetBannerParams();
    }

    public DPWidgetBannerParams scene(String scene) {
        mScene = scene;
        return this;
    }
}
