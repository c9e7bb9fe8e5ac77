/*
 * Chains a default uncaught-exception handler that stores the stack trace under "last_crash" when
 * it mentions the SDK's package. It then passes the crash to the handler that was installed
 * before.
 */
package com.bytedance.sdk.dp.proguard.crash;

import android.util.Log;

import com.bytedance.sdk.dp.utils.SpProvider;

/**
 * Notes crashes that come from the SDK's code before the previous handler takes them.
 */
public class CrashCollector {

    private static volatile boolean sInstalled;

    public static void init() {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        // Captured before replacing it, so the app's own handler still runs afterwards.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                String trace = Log.getStackTraceString(e);
                // Matched anywhere in the trace, so a crash with any SDK frame is recorded, even
                // one thrown from host code.
                if (trace.contains("com.bytedance.sdk.dp")) {
                    SpProvider.getDefault().put("last_crash", trace);
                }
                // With no earlier handler, the crash is recorded and nothing else happens here.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
