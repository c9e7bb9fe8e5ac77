/*
 * Null-tolerant helpers that turn an OkHttp response into plain values: a header name-to-value
 * map, the body as text, or the body parsed as a JSON object or array. A null input returns null.
 * Errors while reading or parsing are swallowed and also return null, so callers cannot tell a
 * missing body from a bad one.
 */
package com.bytedance.sdk.dp.proguard.network3;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResponseUtils {

    public static Map<String, String> extractHeaders(Response response) {
        if (response == null || response.headers() == null) {
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        int size = response.headers().size();
        for (int i = 0; i < size; i++) {
            // A HashMap keeps one value per name, so a repeated header such as two Set-Cookie
            // lines keeps only the last value.
            headers.put(response.headers().name(i), response.headers().value(i));
        }
        return headers;
    }

    public static String readBody(ResponseBody body) {
        if (body == null) {
            return null;
        }

        String content = null;
        try {
            // string() reads the body stream to its end, so a body can be read only once; a second
            // attempt fails and yields null here.
            content = body.string();
        } catch (Throwable ignored) {
        }
        return content;
    }

    public static JSONObject readJson(ResponseBody body) {
        if (body == null) {
            return null;
        }

        JSONObject json = null;
        try {
            String content = readBody(body);
            // If readBody returned null or the text is not a JSON object, parsing throws and null
            // is returned.
            json = new JSONObject(content);
        } catch (Throwable ignored) {
        }
        return json;
    }

    public static JSONArray readJsonArray(ResponseBody body) {
        if (body == null) {
            return null;
        }

        JSONArray json = null;
        try {
            String content = readBody(body);
            json = new JSONArray(content);
        } catch (Throwable ignored) {
        }
        return json;
    }
}
