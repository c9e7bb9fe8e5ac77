package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.io.File;

/**
 * The video player's set-up, done once at start.
 */
public class VodManager {

    private static final VodManager INSTANCE = new VodManager();

    private volatile File cacheDir;

    public static VodManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the player's cache folder ahead of the first video.
     */
    public void prepare() {
        if (cacheDir == null) {
            File dir = new File(FileUtils.getCacheDir(InnerManager.getContext()), "video");
            dir.mkdirs();
            cacheDir = dir;
        }
    }
}
