package com.bytedance.sdk.dp;

import java.util.List;

/**
 * The host's options for the news feed (with channel tabs or a single feed), made with
 * {@link #obtain()} and the chained setters.
 */
public final class DPWidgetNewsParams {

    public String mScene = "";
    /**
     * Pages kept beside the shown tab; 0 or less keeps every tab.
     */
    public int mOffscreenPageLimit = 0;
    /**
     * The single feed's channel category.
     */
    public String mChannelCategory = "__all__";
    public String mNewsListAdCodeId;
    public String mNewsInterstitialAdCodeId;
    public String mNewsDrawAdCodeId;
    public String mNewsDrawNativeAdCodeId;
    /**
     * The host's items for the banner on top of the "__all__" feed.
     */
    public List<IDPNativeData> mBannerDatas;
    public long mBannerFromGroupId;
    /**
     * Rows as rounded cards with side margins; such rows with dislike labels open the label dialog.
     */
    public boolean mRoundCornerStyle = false;
    /**
     * Horizontal padding (px) the host puts around the feed.
     */
    public int mPadding = 0;
    public boolean mIsOutside = false;
    public boolean mShowRefreshAnim = true;
    public boolean mInterceptEvent = false;
    public float mReportTopPadding = 64;
    public boolean mDisableLuckView = false;
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    public DPWidgetNewsParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetNewsParams offscreenPageLimit(int limit) {
        mOffscreenPageLimit = limit;
        return this;
    }

    public DPWidgetNewsParams channelCategory(String category) {
        mChannelCategory = category;
        return this;
    }

    public DPWidgetNewsParams newsListAdCodeId(String codeId) {
        mNewsListAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams newsInterstitialAdCodeId(String codeId) {
        mNewsInterstitialAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams newsDrawAdCodeId(String codeId) {
        mNewsDrawAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams newsDrawNativeAdCodeId(String codeId) {
        mNewsDrawNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams bannerDatas(List<IDPNativeData> datas, long fromGroupId) {
        mBannerDatas = datas;
        mBannerFromGroupId = fromGroupId;
        return this;
    }

    public DPWidgetNewsParams roundCornerStyle(boolean round) {
        mRoundCornerStyle = round;
        return this;
    }

    public DPWidgetNewsParams padding(int padding) {
        mPadding = padding;
        return this;
    }

    public DPWidgetNewsParams outside(boolean outside) {
        mIsOutside = outside;
        return this;
    }

    public DPWidgetNewsParams showRefreshAnim(boolean show) {
        mShowRefreshAnim = show;
        return this;
    }

    public DPWidgetNewsParams interceptEvent(boolean intercept) {
        mInterceptEvent = intercept;
        return this;
    }

    public DPWidgetNewsParams reportTopPadding(float padding) {
        mReportTopPadding = padding;
        return this;
    }

    public DPWidgetNewsParams disableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public DPWidgetNewsParams listener(IDPNewsListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetNewsParams adListener(IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }
}
