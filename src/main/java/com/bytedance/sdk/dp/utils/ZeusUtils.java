package com.bytedance.sdk.dp.utils;

/**
 * Calls into the plug-in framework. Without one, nothing is installed, so nothing is removed.
 */
public class ZeusUtils {

    public static boolean unInstallPlugin(String packageName) {
        LG.e("ZeusUtils", "no plugin framework, cannot uninstall " + packageName);
        return false;
    }
}
