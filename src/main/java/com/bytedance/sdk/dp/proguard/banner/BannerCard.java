/*
 * Holds one banner feed item and exposes it both as a lazily built BannerView and as native data.
 * The constructor registers a listener on the shared EventBus and destroy unregisters it, so
 * destroy must follow every construction. Bus events may replace the held item at any time. Once
 * the view exists it is rebound, and the getters always read the latest item, falling back to an
 * empty string or zero when it is null.
 */
package com.bytedance.sdk.dp.proguard.banner;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.base.ElementBase;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.event.ItemHolder;
import com.bytedance.sdk.dp.proguard.event.JobPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 单视频卡片
 */

class BannerCard extends ElementBase {

    private FeedItem feed;
    private BannerView bannerView;
    private DPWidgetBannerParams params;

    private String category;

    /**
     * A JobPair whose request item has the same group id as the held item swaps in the response
     * item, which may be null. An ItemHolder event with a non-null item replaces the held item
     * unconditionally. Before getView has run, only the field changes.
     */
    private EventListener listener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof JobPair) {
                FeedItem req = ((JobPair) event).getFirst();
                FeedItem rsp = ((JobPair) event).getSecond();
                if (req == null) {
                    return;
                }

                if (feed != null && req.getGroupId() == feed.getGroupId()) {
                    // Once this sets the item to null, later JobPair events are ignored because
                    // the group id check needs a held item. Only an ItemHolder event can restore
                    // one.
                    feed = rsp;
                    if (rsp == null && bannerView != null) {
                        bannerView.bind(null, params, null);
                    } else if (bannerView != null) {
                        bannerView.bind(feed, params, feed.getCategory());
                    }
                }
            } else if (event instanceof ItemHolder) {
                FeedItem item = ((ItemHolder) event).getItem();
                if (item != null) {
                    feed = item;
                    if (bannerView != null) {
                        bannerView.bind(feed, params, feed.getCategory());
                    }
                }
            }
        }
    };

    public BannerCard(FeedItem feed, DPWidgetBannerParams params, String category) {
        this.feed = feed;
        this.params = params;
        this.category = category;
        EventBus.getInstance().register(listener);
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> datas = new ArrayList<>();
        if (feed != null) {
            // Yields a list of zero or one entries, with a new wrapper built on each call.
            BannerNativeData data = new BannerNativeData(feed, category, params);
            datas.add(data);
        }
        return datas;
    }

    public View getView() {
        if (bannerView == null) {
            // Built from the item held at the first call; later changes reach it through the
            // listener's bind calls.
            bannerView = BannerView.create(params, feed, category);
        }
        return bannerView;
    }

    @Override
    public String getTitle() {
        if (feed == null) {
            return "";
        }
        return feed.getTitle();
    }

    @Override
    public String getUserName() {
        if (feed == null) {
            return "";
        }
        if (feed.getAuthor() != null) {
            return feed.getAuthor().getName();
        }
        return "";
    }

    @Override
    public int getCommentCount() {
        if (feed == null) {
            return 0;
        }
        return feed.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (feed == null) {
            return 0;
        }
        // Multiplying by 1000L scales by a thousand in long arithmetic, so 1500 becomes 1500000.
        return feed.getPublishTime() * 1000L;
    }

    @Override
    public void destroy() {
        if (params != null) {
            // Ad resources are released using the params object's hash code as the key.
            AdManager.getInstance().release(params.hashCode());
        }
        EventBus.getInstance().unregister(listener);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        DaoliuCardReporter.reportCardShow("video_banner", params.mComponentPosition, params.mScene, feed, null);
    }

}
