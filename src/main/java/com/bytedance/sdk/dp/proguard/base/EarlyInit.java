package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.utils.ActivityLifecycleHelper;

/**
 * Work that must run before the rest of the start: activity tracking starts here, so the
 * foreground state is known from then on.
 */
public class EarlyInit {

    public static void init() {
        ActivityLifecycleHelper.getInstance();
    }
}
