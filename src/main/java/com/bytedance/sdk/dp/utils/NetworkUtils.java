package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network as the servers name it: wifi, mobile or none.
 */
public class NetworkUtils {

    public static String getNetworkTypeString(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "none";
        }
    }

    /** The current network as a number: 0 none, 1 wifi, 2 mobile. */
    public static int getNetworkType(Context context) {
        String type = context == null ? "none" : getNetworkTypeString(context);
        return "wifi".equals(type) ? 1 : "mobile".equals(type) ? 2 : 0;
    }

    /** Whether a network is connected now. */
    public static boolean isActive(Context context) {
        return context != null && !"none".equals(getNetworkTypeString(context));
    }
}
