/*
 * Chrome client that keeps the base class behaviour and relays page-load progress and console text
 * to an optional WebEventListener; a null listener just skips the relay. Console messages that
 * arrive as ConsoleMessage objects are unpacked and sent through the three-argument overload.
 */
package com.bytedance.sdk.dp.proguard.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

public class WebChromeForwarder extends com.bytedance.sdk.dp.core.business.web.BaseWebChromeClient {

    private WebEventListener listener;

    public WebChromeForwarder(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        if (listener != null) {
            listener.onConsoleMessage(message);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
            // Returning false marks the message as not handled, leaving WebView free to log it as
            // usual.
            return false;
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
