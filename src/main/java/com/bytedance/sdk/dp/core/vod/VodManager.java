package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.proguard.settings.SettingManager;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.setting.EngineSettingModel;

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
     * Makes the player's cache folder ahead of the first video and hands it to the engine. The
     * first call also starts the engine settings: the model listens for them and SettingManager
     * loads them 3 s later.
     */
    public synchronized void prepare() {
        if (cacheDir == null) {
            File dir = new File(FileUtils.getCacheDir(InnerManager.getContext()), "video");
            dir.mkdirs();
            cacheDir = dir;
            TTVideoEngine.setCacheDir(dir.getPath());
            EngineSettingModel.getInstance();
            SettingManager.scheduleInit();
        }
    }
}
