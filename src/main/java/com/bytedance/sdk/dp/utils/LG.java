package com.bytedance.sdk.dp.utils;

import android.util.Log;

/**
 * The SDK's log: debug and info lines only when DEBUG is on, errors always.
 */
public class LG {

    public static boolean DEBUG = false;

    private static final String PREFIX = "DPSdk-";

    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
