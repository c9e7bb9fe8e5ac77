package com.bytedance.sdk.dp.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * Whether the SDK's package holds a resource of this type and name.
     */
    public static boolean checkRes(String type, String name) {
        Context context = InnerManager.getContext();
        return context.getResources().getIdentifier(name, type, DPSdkUtils.getPluginPackageName()) != 0;
    }
}
