package com.bytedance.sdk.dp.proguard.config;

import android.text.TextUtils;

/**
 * Holds the content host that every content URL is built on. The host comes from the Java system
 * property "dpsdk.host" (e.g. "http://127.0.0.1:8780") and is read on every call.
 */
public class IndicatorHelper {

    private static final String HOST_PROPERTY = "dpsdk.host";

    public static final IndicatorHelper instance = new IndicatorHelper();

    private IndicatorHelper() {
    }

    /**
     * The host without a trailing '/', or null when the property is unset or empty, so that the
     * callers fall back to their built-in default.
     */
    public String getHost() {
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return TextUtils.isEmpty(host) ? null : host;
    }
}
