package com.bytedance.sdk.dp.utils;

import android.app.Application;

/**
 * Notes which process the plug-in runs in.
 */
public class PluginProcessHelper {

    private static String sProcessName;

    public static void init() {
        sProcessName = Application.getProcessName();
        LG.d("PluginProcessHelper", "plugin process = " + sProcessName);
    }
}
