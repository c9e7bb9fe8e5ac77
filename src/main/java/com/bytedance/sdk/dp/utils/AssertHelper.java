package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

/**
 * Start-up checks: a failed check throws IllegalArgumentException with the given message.
 */
public class AssertHelper {

    public static void throwNow(String msg) {
        throw new IllegalArgumentException(msg);
    }

    public static void throwNull(Object value, String msg) {
        if (value == null) {
            throwNow(msg);
        }
    }

    public static void throwEmpty(String value, String msg) {
        if (TextUtils.isEmpty(value)) {
            throwNow(msg);
        }
    }
}
