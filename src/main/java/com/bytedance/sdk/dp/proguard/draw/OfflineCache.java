package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw feed items kept for showing without a network: the feed keeps the last page it loaded
 * here and shows it when its own load fails offline.
 */
public class OfflineCache {

    /**
     * Items kept longer than this are dropped by refresh.
     */
    private static final long MAX_AGE_MS = 24 * 60 * 60 * 1000L;

    private static final OfflineCache INSTANCE = new OfflineCache();

    private final List<FeedItem> items = new ArrayList<>();
    private long keepTime;

    public static OfflineCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the kept items once they are too old to show.
     */
    public synchronized void refresh() {
        if (!items.isEmpty() && System.currentTimeMillis() - keepTime > MAX_AGE_MS) {
            items.clear();
            LG.d("OfflineCache", "dropped stale items");
        }
    }

    public synchronized void keep(List<FeedItem> page) {
        if (page == null || page.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(page);
        keepTime = System.currentTimeMillis();
    }

    public synchronized List<FeedItem> getItems() {
        return new ArrayList<>(items);
    }
}
