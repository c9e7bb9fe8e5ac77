package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.os.Build;

/**
 * A short description of the runtime, attached to start-up errors.
 */
public class EnvInfo {

    public static String describe() {
        Context context = InnerManager.getContext();
        return "sdk_version=4.9.0.5, package=" + (context == null ? "" : context.getPackageName())
                + ", os_api=" + Build.VERSION.SDK_INT + ", model=" + Build.MODEL;
    }
}
