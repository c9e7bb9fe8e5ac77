package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.utils.LG;

/**
 * The draw feed's first page, fetched ahead of the feed being opened.
 */
public class PreloadCache {

    private static final PreloadCache INSTANCE = new PreloadCache();

    public static PreloadCache getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        LG.d("PreloadCache", "refresh");
    }
}
