/*
 * Base class for article list rows, carrying what each row needs to bind and handle clicks:
 * category, widget params, an ad slot and an item listener. Callers fill these through the setters
 * after construction. setAdSlot reads params and category, so setParams and setCategory must be
 * called before it. The static helpers open the draw-video player or the article detail page, and
 * the banner row calls them directly.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表样式基类
 */
public abstract class NewsItemView<T> extends ItemBinder<T> {
    protected String category;
    protected DPWidgetNewsParams params;
    protected AdSlot adLoader;
    protected NewsFeedAdapter.ItemListener listener;

    public NewsItemView(T data) {
        super(data);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setParams(DPWidgetNewsParams params) {
        this.params = params;
    }

    public void setAdSlot(AdSlot adSlot) {
        // With no slot given and params present, a new slot is built from the params. With neither
        // a slot nor params, adLoader ends up null.
        if (adSlot == null && params != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("end_type", params.mIsOutside ? "outside" : "inside");
            int padding = params.mPadding;
            // The expected ad width in dp is the screen width minus the padding on both sides,
            // reduced by 24 in round-corner style. A 1080px screen with 30px padding at density 3
            // gives 340dp, then 316dp.
            int expectWidth = ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext()) - padding * 2);
            if (params.mRoundCornerStyle) {
                expectWidth = expectWidth - 24;
            }
            adLoader = AdSlot.obtain(params.mScene)
                    .setCodeId(params.mNewsListAdCodeId)
                    .setExtras(extra)
                    .setWidgetHash(params.hashCode())
                    .setCategory(category)
                    .setWidth(expectWidth)
                    .setHeight(0);
        } else {
            adLoader = adSlot;
        }
    }

    public void setListener(NewsFeedAdapter.ItemListener listener) {
        this.listener = listener;
    }

    public void setPosition(int pos) {
    }

    public static void openDrawVideo(DPWidgetNewsParams params, FeedItem feedItem) {
        LG.d("NewsItemView", "click news draw video item, start draw video page");
        // Without widget params the player starts with empty ad ids and scene, no listeners or
        // extras, a top padding of 64 and the last flag false.
        if (params == null) {
            DPDrawPlayActivity.start(feedItem, "", "", "", null, null, 64f, null, false);
        } else {
            Map<String, Object> extra = new HashMap<>();
            extra.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.start(feedItem,
                    params.mNewsDrawAdCodeId,
                    params.mNewsDrawNativeAdCodeId,
                    params.mScene,
                    params.mListener,
                    params.mAdListener,
                    params.mReportTopPadding,
                    extra,
                    params.mDisableLuckView
            );
        }
    }

    public static void openNewsDetail(String category, DPWidgetNewsParams params, FeedItem feedItem) {
        LG.d("NewsItemView", "click news item, start news detail page");
        DPNewsDetailActivity.start(NewsDetailParams.create().setRelated(false, 0).setCategory(category).setFeed(feedItem).setWidgetParams(params));
    }

}
