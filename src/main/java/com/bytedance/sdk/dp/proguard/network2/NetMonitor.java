package com.bytedance.sdk.dp.proguard.network2;

import com.bytedance.sdk.dp.utils.LG;

/**
 * Logs how long the handling of a reply took.
 */
public class NetMonitor {

    private static final String TAG = "NetMonitor";

    public static void record(String name, long millis) {
        LG.d(TAG, name + ": " + millis + " ms");
    }
}
