package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.utils.LG;

/**
 * Draw feed items kept for showing without a network.
 */
public class OfflineCache {

    private static final OfflineCache INSTANCE = new OfflineCache();

    public static OfflineCache getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        LG.d("OfflineCache", "refresh");
    }
}
