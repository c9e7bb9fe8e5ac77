package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

/**
 * Ad timing the feeds share.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * How long (ms) a feed holds its first page back for its first ad.
     */
    public long getWaitTime() {
        return SettingsManager.getInstance().getFirstAdWaitTime();
    }
}
