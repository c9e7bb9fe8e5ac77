/*
 * Logs every line to the AdLogger remote log once it is initialized, and to logcat with a "DPSdk-"
 * tag prefix. Debug and info lines reach logcat only while DEBUG is set.
 */
package com.bytedance.sdk.dp.utils;

import android.util.Log;

import com.alralin.adclog.AdLogger;

/**
 * The SDK's log: debug and info lines only when DEBUG is on, errors always.
 */
public class LG {

    /**
     * Public and mutable. It gates logcat output only, not the AdLogger copy.
     */
    public static boolean DEBUG = false;

    private static final String PREFIX = "DPSdk-";

    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        // The remote copy is sent before the DEBUG check, so debug lines are recorded remotely
        // even when logcat output is off.
        toAdLogger(Log.DEBUG, tag, msg);
        if (DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        toAdLogger(Log.DEBUG, tag, msg);
        if (DEBUG) {
            Log.d(PREFIX + tag, String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        toAdLogger(Log.INFO, tag, msg);
        if (DEBUG) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e("", msg);
    }

    public static void e(String tag, String msg) {
        toAdLogger(Log.ERROR, tag, msg);
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        // AdLogger.log takes no Throwable, so the stack trace is folded into the message text.
        toAdLogger(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    /**
     * Once AdCLog has started the remote log (AdCLogSwitch on), each line also goes to its files.
     */
    private static void toAdLogger(int level, String tag, String msg) {
        // initialized is checked first, so isLoggable is only asked after AdLogger has started.
        if (AdLogger.initialized && AdLogger.isLoggable(level, tag)) {
            AdLogger.log(level, PREFIX + tag, String.valueOf(msg));
        }
    }
}
