package com.bytedance.sdk.dp.proguard.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.ad.api.AdCustomVideo;
import com.bytedance.sdk.dp.proguard.ad.api.AdImage;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.List;
import java.util.Map;

/**
 * One loaded ad, whatever the ad SDK object behind it. BaseAd gives every member a default that
 * stands for "this kind of ad has none".
 */
public interface AdData {

    String getRequestId();

    /** The SDK's media extras (request_id and any open_ad_* flags). */
    Map<String, Object> getExtraInfo();

    String getTitle();

    String getDescription();

    /** The advertiser's name. */
    String getSource();

    String getButtonText();

    String getIconUrl();

    String getCoverUrl();

    Bitmap getAdLogo();

    /** A small label image shown after the description; null when there is none. */
    Bitmap getLabel();

    List<AdImage> getImageList();

    /** Milliseconds. */
    long getVideoDuration();

    AdCustomVideo getCustomVideo();

    AdComplianceInfo getComplianceInfo();

    /** The coupon an ad carries in its open_ad_coupon extra; null without one. */
    CouponInfo getCoupon();

    /** When the ad was loaded. */
    long getCreateTime();

    long getExpressId();

    /** The view to add to the page: the native ad's media view or the template ad's view. */
    View getAdView();

    View getExpressView();

    /** The feed item the ad was requested for, if any. */
    FeedItem getFeed();

    void setFeed(FeedItem feed);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdClickListener clickListener);

    void setListener(AdDisplayListener listener);

    void setVideoListener(AdPlayListener2 listener);

    void setVideoListener(AdPlayCompleteCallback callback);

    void setExpressVideoListener(AdPlayListener listener);

    void setInteractionListener(AdInteractionListener listener);

    void setDislikeCallback(Activity activity, AdActionCallback callback);

    void showDislikeDialog(Activity activity, AdActionCallback callback);

    /** Shows a full-screen ad (interstitial or full-screen video); needs an Activity. */
    void showInteraction(Context context);

    void dismissDialog();

    void destroy();

    /** Dislike dialog events. */
    interface AdActionCallback {
        void onShow();

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    /** Template ad events. */
    interface AdDisplayListener {
        void onRenderFail(AdData ad, String msg, int code);

        void onRenderSuccess(AdData ad, float width, float height);

        void onAdDismiss();

        void onAdClicked(View view, AdData ad);

        void onAdShow(View view, AdData ad);

        void onAdComplete(AdData ad);
    }

    /** Native ad show and clicks, after registerViewForInteraction. */
    interface AdClickListener {
        void onAdClicked(View view, AdData ad);

        void onAdCreativeClick(View view, AdData ad);

        void onAdShow(AdData ad);
    }

    /** Full-screen ad events. */
    interface AdInteractionListener {
        void onAdShow(AdData ad);

        void onAdVideoBarClick(AdData ad);

        void onAdClose(AdData ad);

        void onVideoComplete(AdData ad);

        void onSkippedVideo(AdData ad);
    }

    /** Template ad video events; positions and durations in milliseconds. */
    interface AdPlayListener {
        void onVideoLoad();

        void onVideoError(int what, int extra);

        void onVideoStart();

        void onVideoPause(long position, long duration);

        void onVideoContinue();

        void onProgressUpdate(long position, long duration);

        void onVideoComplete(long duration);

        void onVideoRelease();

        /** The player's retry button; nothing to do unless a listener wants it. */
        default void onClickRetry() {
        }
    }

    /** Native ad video events. */
    interface AdPlayListener2 {
        void onVideoLoad(AdData ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoStart(AdData ad);

        void onVideoPause(AdData ad, long position, long duration);

        void onVideoContinue(AdData ad);

        void onProgressUpdate(long current, long duration);

        void onVideoComplete(AdData ad, long duration);
    }

    /** Draw ad player buttons. */
    interface AdPlayCompleteCallback {
        void onClickRetry();

        void onClick();
    }

    /** A shop coupon (type 22: no threshold, 26: usable above threshold); dates are yyyy-MM-dd. */
    class CouponInfo {
        public int type;
        public String threshold;
        public String amount;
        public String startDate;
        public String endDate;
    }
}
