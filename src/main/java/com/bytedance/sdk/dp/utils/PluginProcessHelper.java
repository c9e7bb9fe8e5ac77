/*
 * Records the current process name and logs it once during plug-in start-up.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Application;
import android.os.Build;

/**
 * Notes which process the plug-in runs in.
 */
public class PluginProcessHelper {

    private static String sProcessName;

    public static void init() {
        // Application.getProcessName exists only from API 28. On older systems sProcessName stays
        // null and the log shows "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
        }
        LG.d("PluginProcessHelper", "plugin process = " + sProcessName);
    }
}
