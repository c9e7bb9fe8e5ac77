/*
 * Names the package of the plug-in build. ResourceUtil looks up the SDK's resources in this
 * package.
 */
package com.bytedance.sdk.dp.utils;

public class DPSdkUtils {

    /**
     * Reports the flag Utils.IS_P.
     */
    public static boolean isRunningPlugin() {
        return Utils.IS_P;
    }

    public static String getPluginPackageName() {
        return "com.byted.dpsdkx";
    }
}
