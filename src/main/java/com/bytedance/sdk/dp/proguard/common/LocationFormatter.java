package com.bytedance.sdk.dp.proguard.common;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

/**
 * Small text helpers for the location line and the report form.
 */
public class LocationFormatter {

    /**
     * The location as shown after its prefix: trimmed, "" for null.
     */
    public static String format(String location) {
        return location == null ? "" : location.trim();
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.getDefault(), pattern, args);
    }

    /**
     * Null, empty and blank text count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    public static boolean isValidUrl(String url) {
        return !isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }
}
