package com.bytedance.sdk.dp.core.business.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings for the SDK's pages: script and DOM storage on, with or without cache and zoom.
 */
public class WebViewConfigurator {

    private boolean cacheEnabled = true;
    private boolean zoomEnabled = true;

    private WebViewConfigurator() {
    }

    /**
     * The activity is not needed by the settings themselves; callers pass the page's host.
     */
    public static WebViewConfigurator with(Activity activity) {
        return new WebViewConfigurator();
    }

    public WebViewConfigurator setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public WebViewConfigurator setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setDisplayZoomControls(false);
    }
}
