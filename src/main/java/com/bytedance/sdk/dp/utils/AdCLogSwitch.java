package com.bytedance.sdk.dp.utils;

import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

/**
 * Whether remote log upload and cloud commands are on: the server settings' adclog_switch, kept
 * with the cached settings; off until settings that turn it on arrive.
 */
public class AdCLogSwitch {

    public static boolean isEnabled() {
        return SettingsManager.getInstance().isAdCLogEnabled();
    }
}
