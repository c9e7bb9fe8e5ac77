package com.bytedance.sdk.dp.utils;

import android.content.Context;

/**
 * Holds the application context the SDK was started with.
 */
public class InnerManager {

    private static volatile Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
