package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;
import java.util.Map;

/**
 * A page of the draw feed for an ad card item: the server names an ad code id, and the ad loaded
 * for it fills the page. The ad is loaded once per item and destroyed when the page is recycled.
 */
class AdHolder extends BaseDrawHolder<Object> {

    private final DPWidgetDrawParams drawParams;
    private final String categoryId;

    private FrameLayout adFrame;
    private FeedItem feedItem;
    private AdData adData;

    /**
     * Takes what DrawAdapter gives its page holders; an ad card uses only the draw params and the
     * category.
     */
    AdHolder(int pageType, DrawAdapter.Listener drawListener, DPWidgetDrawParams drawParams, int drawStyle,
             String categoryId, String sourceTag, Map<String, Object> extraParams, String extraParam) {
        this.drawParams = drawParams;
        this.categoryId = categoryId;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_ad_card, "layout", "ttdp_item_draw_ad_card");
    }

    @Override
    public void bindHolder(Object data, int position, View itemView) {
        adFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_card_frame, "id", "ttdp_draw_item_ad_card_frame")), FrameLayout.class, "com.byted.dpsdkx");
    }

    @Override
    public void bindHolderWithReuse(boolean isReused, Object data, int position, View itemView) {
        FeedItem item = ZeusTransformUtils.instanceOf(data, FeedItem.class) ? (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx") : null;
        if (item != feedItem) {
            releaseAd();
            feedItem = item;
        }
        if (feedItem == null) {
            return;
        }
        if (adData != null) {
            showAd();
            return;
        }
        // The slot is not registered with a type, so AdManager asks the template loader of the
        // second ad SDK; the host listener of the widget's draw params hears about it.
        AdSlot slot = AdSlot.obtain(drawParams == null ? "" : drawParams.mScene)
                .setCodeId(feedItem.getAdCodeId())
                .setCategory(categoryId)
                .setWidgetHash(drawParams == null ? 0 : drawParams.hashCode());
        AdManager.getInstance().bindListener(0, slot, drawParams == null ? null : drawParams.mAdListener);
        final FeedItem requested = feedItem;
        AdRequestBuilder request = AdRequestBuilder.create().category(categoryId).adId(feedItem.getAdId())
                .adCodeId(feedItem.getAdCodeId()).feed(feedItem);
        AdManager.getInstance().loadAd(slot, request, new AdLoader.Callback() {
            @Override
            public void onLoadSuccess(List<AdData> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // destroyed and dropped when the page moved on to another item meanwhile
                if (requested != feedItem) {
                    AdManager.getInstance().discard(ads);
                    return;
                }
                adData = ads.get(0);
                showAd();
            }

            @Override
            public void onLoadError(int code, String message) {
                LG.d("AdHolder", "ad card load failed: " + code + ", " + message);
            }
        });
    }

    private void showAd() {
        View adView = adData.getAdView();
        if (adFrame == null || adView == null || adView.getParent() == adFrame) {
            return;
        }
        adFrame.removeAllViews();
        if (adView.getParent() instanceof FrameLayout) {
            ((FrameLayout) adView.getParent()).removeView(adView);
        }
        adFrame.addView(adView);
    }

    private void releaseAd() {
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    @Override
    public void onRecycle() {
        releaseAd();
        feedItem = null;
    }
}
