package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

/**
 * The draw feed's first page, fetched ahead of the feed being opened: the first getInstance
 * fetches it and the feed takes it once instead of waiting for the network. The feed's later pages
 * follow on from it, so the next one is fetched only by the next refresh (the next start).
 */
public class PreloadCache {

    /**
     * A page kept longer than this is not shown; the feed asks the server instead.
     */
    private static final long MAX_AGE_MS = 10 * 60 * 1000L;

    private static volatile PreloadCache instance;

    private final List<FeedItem> items = new ArrayList<>();
    private long loadTime;
    private boolean loading;
    /**
     * A feed that asked while the page was on its way; it gets the page when the fetch ends.
     */
    private Callback pending;

    public interface Callback {
        /**
         * The kept page, or an empty list when there is none.
         */
        void onPage(List<FeedItem> page);
    }

    public static PreloadCache getInstance() {
        if (instance == null) {
            synchronized (PreloadCache.class) {
                if (instance == null) {
                    instance = new PreloadCache();
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    private PreloadCache() {
    }

    /**
     * Fetches the first page unless a fresh one is kept or a fetch is running.
     */
    public void refresh() {
        synchronized (this) {
            if (loading || (!items.isEmpty() && !isStale())) {
                return;
            }
            loading = true;
        }
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse data) {
                synchronized (PreloadCache.this) {
                    items.clear();
                    if (data.getItems() != null) {
                        items.addAll(data.getItems());
                    }
                    loadTime = System.currentTimeMillis();
                    loading = false;
                }
                LG.d("PreloadCache", "preloaded " + items.size() + " items");
                deliverPending();
            }

            @Override
            public void onFailure(int code, String msg, FeedResponse data) {
                synchronized (PreloadCache.this) {
                    loading = false;
                }
                LG.d("PreloadCache", "preload failed: " + code + ", " + msg);
                deliverPending();
            }
        }, AdRequestBuilder.create().category(DrawFragment.CATEGORY_RECOMMEND).setAction("open"), null);
    }

    /**
     * Hands the kept page over once: at once, or when the running fetch ends.
     */
    public void take(Callback callback) {
        synchronized (this) {
            if (loading) {
                pending = callback;
                return;
            }
        }
        callback.onPage(takePage());
    }

    private void deliverPending() {
        Callback callback;
        synchronized (this) {
            callback = pending;
            pending = null;
        }
        if (callback != null) {
            callback.onPage(takePage());
        }
    }

    private synchronized List<FeedItem> takePage() {
        List<FeedItem> page = new ArrayList<>();
        if (!isStale()) {
            page.addAll(items);
        }
        items.clear();
        return page;
    }

    private boolean isStale() {
        return System.currentTimeMillis() - loadTime > MAX_AGE_MS;
    }
}
