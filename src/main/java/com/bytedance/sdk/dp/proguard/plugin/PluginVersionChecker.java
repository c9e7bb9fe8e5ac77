package com.bytedance.sdk.dp.proguard.plugin;

import com.bytedance.sdk.dp.utils.SpProvider;

import java.util.Arrays;

/**
 * Whether this SDK version may run: it must not be in the block list kept in the preferences
 * (comma separated versions).
 */
public class PluginVersionChecker {

    public static final String SDK_VERSION = "4.9.0.5";

    public static boolean isAllowed() {
        String blocked = SpProvider.getDefault().getString("blocked_versions", "");
        return !Arrays.asList(blocked.split(",")).contains(SDK_VERSION);
    }
}
