package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Request parameter helpers.
 */
public class ParamUtils {

    /** Puts the value only when it is not empty. */
    public static void putParam(String key, String value, Map<String, String> params) {
        if (params != null && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
