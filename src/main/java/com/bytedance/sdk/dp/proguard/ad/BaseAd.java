/*
 * Text getters default to empty strings and media, URLs and extras to null, so callers can show
 * text without a null check but must check the rest. getAdView falls back to getExpressView, and
 * getCoupon is built on getExtraInfo, so a wrapper that overrides only those members gets both
 * results for free. The feed item and the display and interaction listeners are kept in fields
 * that subclasses read when they fire events.
 */
package com.bytedance.sdk.dp.proguard.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.ad.api.AdCustomVideo;
import com.bytedance.sdk.dp.proguard.ad.api.AdImage;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * AdData with nothing behind it: empty texts, no views, no media, and listeners that are kept but
 * never called. Each ad SDK wrapper overrides what its object has.
 */
public abstract class BaseAd implements AdData {

    /**
     * Filled by setListener; subclasses call it for render, show, click and dismiss.
     */
    protected AdDisplayListener displayListener;
    /**
     * Filled by setInteractionListener for full-screen ad events.
     */
    protected AdInteractionListener interactionListener;
    /**
     * Set by AdManager.loadAd to the request's feed item; it stays null for ads taken from the
     * pool.
     */
    private FeedItem feed;

    @Override
    public String getRequestId() {
        return "";
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // With no extras, getCoupon finds nothing and returns null.
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public Bitmap getLabel() {
        return null;
    }

    @Override
    public List<AdImage> getImageList() {
        return null;
    }

    @Override
    public long getVideoDuration() {
        // A duration of 0 means the ad has no video.
        return 0;
    }

    @Override
    public AdCustomVideo getCustomVideo() {
        return null;
    }

    @Override
    public AdComplianceInfo getComplianceInfo() {
        return null;
    }

    /**
     * Reads the open_ad_coupon extra, a JSON object (or its text) with type, threshold, amount,
     * start_date and end_date.
     */
    @Override
    public CouponInfo getCoupon() {
        Map<String, Object> extra = getExtraInfo();
        Object value = extra == null ? null : extra.get("open_ad_coupon");
        if (value == null) {
            return null;
        }
        try {
            JSONObject json;
            // Accepts three forms: a JSONObject as is, a Map converted to JSON, or anything else
            // parsed as JSON text.
            if (value instanceof JSONObject) {
                json = (JSONObject) value;
            } else if (value instanceof Map) {
                json = new JSONObject((Map) value);
            } else {
                json = new JSONObject(String.valueOf(value));
            }
            CouponInfo coupon = new CouponInfo();
            // Missing keys fall back to 0 or an empty string; for example,
            // {"type":22,"amount":"5"} gives type 22, amount "5" and an empty threshold and dates.
            coupon.type = json.optInt("type");
            coupon.threshold = json.optString("threshold");
            coupon.amount = json.optString("amount");
            coupon.startDate = json.optString("start_date");
            coupon.endDate = json.optString("end_date");
            return coupon;
        } catch (Exception e) {
            // Text that does not parse as JSON ends here, and callers see it the same way as an ad
            // without a coupon.
            return null;
        }
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public long getExpressId() {
        return 0;
    }

    /**
     * Template ads have only their express view, so that is the default.
     */
    @Override
    public View getAdView() {
        // A subclass that overrides only getExpressView gets that view as its ad view too.
        return getExpressView();
    }

    @Override
    public View getExpressView() {
        return null;
    }

    @Override
    public FeedItem getFeed() {
        return feed;
    }

    @Override
    public void setFeed(FeedItem feed) {
        this.feed = feed;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdClickListener clickListener) {
    }

    @Override
    public void setListener(AdDisplayListener listener) {
        this.displayListener = listener;
    }

    @Override
    public void setVideoListener(AdPlayListener2 listener) {
    }

    @Override
    public void setVideoListener(AdPlayCompleteCallback callback) {
    }

    @Override
    public void setExpressVideoListener(AdPlayListener listener) {
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, AdActionCallback callback) {
    }

    @Override
    public void showDislikeDialog(Activity activity, AdActionCallback callback) {
    }

    @Override
    public void showInteraction(Context context) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void destroy() {
    }
}
