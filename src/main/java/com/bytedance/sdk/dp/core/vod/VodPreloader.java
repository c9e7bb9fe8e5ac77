package com.bytedance.sdk.dp.core.vod;

import android.text.TextUtils;

import com.ss.ttvideoengine.TTVideoEngine;

/**
 * Fetches the beginning of a video ahead of its play, into the player's cache folder.
 */
public class VodPreloader {

    /**
     * key names the cached beginning; DPPlayerView.setUrl(url, key) plays from it. videoId is the
     * video's id for model sources and is not needed for a URL.
     */
    public static void preload(String key, String videoId, String url, long size) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || size <= 0) {
            return;
        }
        VodManager.getInstance().prepare();
        TTVideoEngine.preload(key, url, size);
    }
}
