package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Releases a page's web view: clear stops it and empties it, destroy detaches and destroys it.
 */
public class WebViewRecycler {

    public static void clear(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
        webView.removeAllViews();
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
