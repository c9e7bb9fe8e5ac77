/*
 * Wraps org.json reads and writes so callers never handle JSONException. Reads go through the opt
 * methods with a default, parsing returns null on any failure, and writes fail silently.
 */
package com.bytedance.sdk.dp.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-tolerant org.json helpers: a null object or a missing key gives the default, bad input
 * gives null.
 */
public class JSON {

    /**
     * Any failure to parse, including null or malformed text, gives null, so callers must
     * null-check the result.
     */
    public static JSONObject build(String json) {
        try {
            return new JSONObject(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static JSONArray buildArr(String json) {
        try {
            return new JSONArray(json);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, "");
    }

    public static String getString(JSONObject obj, String key, String def) {
        // isNull is true both for a missing key and for a JSON null, so a null value gives def
        // rather than the text "null" that optString would return.
        return obj == null || obj.isNull(key) ? def : obj.optString(key, def);
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        // optInt coerces: a number 3.7 gives 3, the string "12" gives 12, and a value that is not
        // a number gives def.
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long getLong(JSONObject obj, String key) {
        return getLong(obj, key, 0L);
    }

    public static long getLong(JSONObject obj, String key, long def) {
        return obj == null ? def : obj.optLong(key, def);
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        return getBoolean(obj, key, false);
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean def) {
        // optBoolean also accepts the strings "true" and "false", ignoring case. Any other value
        // gives def.
        return obj == null ? def : obj.optBoolean(key, def);
    }

    public static double getDouble(JSONObject obj, String key, double def) {
        return obj == null ? def : obj.optDouble(key, def);
    }

    public static JSONObject getJsonObject(JSONObject obj, String key) {
        // Returns null when the value exists but is not an object, and when obj is null.
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static Object getObject(JSONObject obj, String key) {
        return obj == null ? null : obj.opt(key);
    }

    /**
     * A null obj or a non-finite double fails inside put and is swallowed, so nothing is stored. A
     * null value removes the key.
     */
    public static void putObject(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (Throwable ignored) {
        }
    }

    public static void putInt(JSONObject obj, String key, int value) {
        putObject(obj, key, value);
    }

    public static void putLong(JSONObject obj, String key, long value) {
        putObject(obj, key, value);
    }
}
