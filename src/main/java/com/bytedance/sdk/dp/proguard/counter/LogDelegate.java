/*
 * Sends log lines to a printer installed through setPrinter, and falls back to android Log.d at
 * debug level while no printer is set.
 */
package com.bytedance.sdk.dp.proguard.counter;

import android.util.Log;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class LogDelegate {
    private static LogPrinter printer;

    public static synchronized void setPrinter(LogPrinter printer) {
        LogDelegate.printer = (com.bytedance.sdk.dp.proguard.counter.LogDelegate.LogPrinter) ZeusTransformUtils.wrapperContextForParams(printer, LogPrinter.class, "com.byted.dpsdkx");
    }

    public static int log2(String tag, String msg) {
        // The static field is read once so that a concurrent setPrinter cannot replace it between
        // the null check and the call.
        LogPrinter current = printer;
        if (current == null) {
            return Log.d(tag, msg);
        }
        return current.log(tag, msg);
    }

    public interface LogPrinter {
        int log(String tag, String msg);
    }
}
