package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * The host's options for the inner push, a floating video card shown for a while, made with
 * {@link #obtain()}. Radii are in dp, text sizes in sp.
 */
public final class DPWidgetInnerPushParams {

    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public String mScene = "";
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    /**
     * How long the push stays on screen, in milliseconds.
     */
    public long mShowDuration = 5000;
    public boolean mShowWatch = true;
    public int mBackgroundColor = Color.WHITE;
    /**
     * Corner radii as GradientDrawable takes them: x and y of top-left, top-right, bottom-right,
     * bottom-left.
     */
    public float[] mBackgroundRadius = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
    /**
     * The cover's corners, in the same order; the x values are used.
     */
    public float[] mImageRadius = new float[]{4, 4, 4, 4, 4, 4, 4, 4};
    public float mTitleTextSize = 15;
    public int mTitleTextColor = Color.BLACK;
    public Typeface mTitleTypeface;
    public float mWatchTextSize = 12;
    public int mWatchTextColor = Color.GRAY;
    public Typeface mWatchTypeface;
    public IDPCardListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetInnerPushParams() {
    }

    public static DPWidgetInnerPushParams obtain() {
        return new DPWidgetInnerPushParams();
    }

    public DPWidgetInnerPushParams scene(String scene) {
        mScene = scene;
        return this;
    }
}
