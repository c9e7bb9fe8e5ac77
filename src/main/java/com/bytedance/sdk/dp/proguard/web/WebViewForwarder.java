/*
 * WebView client that runs the base class handling and relays page start, page finish and errors
 * to an optional WebEventListener, skipping the relay when the listener is null. Load errors,
 * resource errors, HTTP error responses and SSL errors are all reported through the listener's one
 * onReceivedError(url, code, message) callback.
 */
package com.bytedance.sdk.dp.proguard.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class WebViewForwarder extends com.bytedance.sdk.dp.core.business.web.BaseWebViewClient {

    private WebEventListener listener;

    public WebViewForwarder(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinish(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        WebResourceRequest wrapperContext = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request, WebResourceRequest.class, "com.byted.dpsdkx");
        try {
            // Reduces the resource error to code, description and URL and goes through the legacy
            // overload, which calls both the base class and the listener; if anything in that call
            // throws, the base resource-error handling runs instead.
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), wrapperContext.getUrl().toString());
        } catch (Throwable th) {
            super.onReceivedError(view, wrapperContext, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        WebResourceRequest wrapperContext = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request, WebResourceRequest.class, "com.byted.dpsdkx");
        super.onReceivedHttpError(view, wrapperContext, errorResponse);
        if (listener != null) {
            // An HTTP status such as 404 arrives as errorCode with the reason phrase as message,
            // sharing the callback with the negative WebView load error codes.
            listener.onReceivedError(wrapperContext.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener hears about the SSL error before the base class decides what the handler
        // does.
        if (listener != null) {
            listener.onReceivedError(error.getUrl(), error.getPrimaryError(), error.toString());
        }
        super.onReceivedSslError(view, handler, error);
    }
}
