package com.bytedance.sdk.dp.core.business.web;

import android.webkit.WebChromeClient;

import com.bytedance.sdk.dp.utils.LG;

/**
 * The SDK's chrome client: page console messages go to the log.
 */
public class BaseWebChromeClient extends WebChromeClient {

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LG.d("WebConsole", message + " (" + sourceID + ":" + lineNumber + ")");
    }
}
