/*
 * Holds the configuration given through setParams and setAdSlot and reads it on every load, while
 * attach and detach set the view that results go to. load allows one request at a time through the
 * loading flag, which both callbacks clear. Each outcome goes first to the logger, then to the
 * host's listener, then to the view through deliver. A success page passes through withAdPlace
 * before it is delivered.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one news category from the stream feed: refresh (the first load opens the feed) and load
 * more, one request at a time. The page goes to the attached view through onLoaded, null on a
 * failure; with a list ad code id a page gets an ad place after the settings' first ad position.
 */
class NewsPresenterImpl implements NewsContract.RefreshCallback {

    private DPWidgetNewsParams params;
    private String category;
    private NewsLogger logger;
    private boolean single;
    private Map<String, Object> extra;
    private int tabIndex;
    private AdSlot adSlot;
    private ElementContracts.ContextProvider view;
    /**
     * True from the start of a load until either callback runs.
     */
    private boolean loading;
    /**
     * Set by the first load of any kind, so only the first refresh is logged as open.
     */
    private boolean opened;

    public void setParams(DPWidgetNewsParams params, String category, NewsLogger logger, boolean single,
                          Map<String, Object> extra, int tabIndex) {
        this.params = params;
        this.category = category;
        this.logger = logger;
        this.single = single;
        this.extra = extra;
        this.tabIndex = tabIndex;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void attach(ElementContracts.ContextProvider view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    public void loadRefresh(String category, int mode) {
        load(category, true);
    }

    public void loadMore(String category, int mode) {
        load(category, false);
    }

    private void load(final String category, final boolean refresh) {
        // A load issued while another is pending returns with no callback at all, so its caller
        // never gets onLoaded for it.
        if (loading) {
            return;
        }
        loading = true;
        this.category = category;
        final long start = System.currentTimeMillis();
        // For example, a fresh presenter's first refresh is open and its next is refresh. A
        // loadMore issued first still sets opened, so the refresh after it is refresh too.
        final String action = refresh ? (opened ? "refresh" : "open") : "loadmore";
        opened = true;
        if (params != null && params.mListener != null) {
            // The host's listener hears of the start before the request is submitted.
            params.mListener.onDPRequestStart(null);
        }
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse data) {
                loading = false;
                // A null item list is treated as empty, so the view still gets a non-null list and
                // does not read it as a failure.
                List<FeedItem> items = data.getItems() == null ? new ArrayList<FeedItem>() : data.getItems();
                LG.d("NewsPresenter", "news " + action + " of " + category + ": " + items.size());
                if (logger != null) {
                    // The arguments are the elapsed ms, 1 for refresh or 2 for load more, 2 for a
                    // single-category widget or 1 for tabs, 1 for success (0 on failure), and the
                    // action.
                    logger.reportFeedLoad(System.currentTimeMillis() - start, refresh ? 1 : 2, single ? 2 : 1, 1, action);
                }
                if (params != null && params.mListener != null) {
                    // The listener sees one map per feed item, built before the ad place is added,
                    // so the placeholder is never among them.
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (FeedItem item : items) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", item.getGroupId());
                        map.put("title", item.getTitle());
                        map.put("category_name", category);
                        list.add(map);
                    }
                    params.mListener.onDPRequestSuccess(list);
                }
                deliver(refresh, withAdPlace(items));
            }

            @Override
            public void onFailure(int code, String msg, FeedResponse data) {
                loading = false;
                LG.d("NewsPresenter", "news " + action + " of " + category + " failed: " + code + ", " + msg);
                if (logger != null) {
                    logger.reportFeedLoad(System.currentTimeMillis() - start, refresh ? 1 : 2, single ? 2 : 1, 0, action);
                }
                if (params != null && params.mListener != null) {
                    params.mListener.onDPRequestFail(code, msg, null);
                }
                deliver(refresh, null);
            }
        }, AdRequestBuilder.create()
                .category(category)
                .source(single ? "news_single" : "news_tabs")
                .scene(params == null ? "" : params.mScene)
                .setAction(action), extra);
    }

    private List<Object> withAdPlace(List<FeedItem> items) {
        // Works on a copy, so the list held by the response is left unchanged.
        List<Object> page = new ArrayList<Object>(items);
        if (adSlot != null && !TextUtils.isEmpty(adSlot.getCodeId()) && !page.isEmpty()) {
            // The place goes at the settings threshold but no later than the end. With threshold
            // 3, ten items put it at index 3, and two items append it at index 2.
            int position = Math.min(SettingsManager.getInstance().getFirstAdThreshold(), page.size());
            page.add(position, new AdPlaceholderItem());
            // An ad is preloaded for each page that gets a place; an empty page gets neither.
            AdManager.getInstance().preload(adSlot, 0);
        }
        return page;
    }

    private void deliver(boolean refresh, List<Object> items) {
        // Only a view implementing FragmentCallback receives the page; any other attached view
        // gets nothing.
        if (ZeusTransformUtils.instanceOf(view, NewsContract.FragmentCallback.class)) {
            ((NewsContract.FragmentCallback) view).onLoaded(refresh, items);
        }
    }
}
