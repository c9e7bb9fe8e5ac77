package com.bytedance.sdk.dp.internal.utils;

import android.util.Log;

/**
 * Messages for the host's developer, printed whether or not debug is on.
 */
public class DPLogger {

    public static void e(String tag, String msg) {
        Log.e("DPSdk-" + tag, String.valueOf(msg));
    }
}
