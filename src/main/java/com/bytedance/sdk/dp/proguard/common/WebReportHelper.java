package com.bytedance.sdk.dp.proguard.common;

import android.webkit.WebView;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The load state of a web view for a web report: its URL, title and progress.
 */
public class WebReportHelper {

    public static JSONObject collect(WebView webView) {
        JSONObject info = new JSONObject();
        if (webView != null) {
            JSON.putObject(info, "url", webView.getUrl());
            JSON.putObject(info, "title", webView.getTitle());
            JSON.putInt(info, "progress", webView.getProgress());
        }
        return info;
    }
}
