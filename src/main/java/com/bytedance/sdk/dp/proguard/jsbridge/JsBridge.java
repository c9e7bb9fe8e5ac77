package com.bytedance.sdk.dp.proguard.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

/**
 * The channel between a page and the app. The page calls
 * window.DPJsBridge.call('{"func":..., "params":{...}, "callbackId":..., "type":"call"|"event"}');
 * the handler hears it on the main thread. Replies and events reach the page's
 * window.DPJsBridgeReceive(message) (see JsResponse).
 */
public class JsBridge {

    public static final String NAME = "DPJsBridge";

    private static final String RECEIVER = "window.DPJsBridgeReceive";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private JsHandler jsHandler;

    private JsBridge(WebView webView) {
        this.webView = webView;
    }

    public static JsBridge create(WebView webView) {
        JsBridge bridge = new JsBridge(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, NAME);
        return bridge;
    }

    public JsBridge setJsHandler(JsHandler handler) {
        this.jsHandler = handler;
        return this;
    }

    /**
     * Called by the page's script, on a thread of the web view.
     */
    @JavascriptInterface
    public void call(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    private void dispatch(String message) {
        JSONObject json = JSON.build(message);
        if (json == null || jsHandler == null) {
            LG.d("JsBridge", "dropped: " + message);
            return;
        }
        String func = JSON.getString(json, "func");
        JsMessage msg = new JsMessage(JSON.getJsonObject(json, "params"), JSON.getString(json, "callbackId", null));
        if ("event".equals(JSON.getString(json, "type"))) {
            jsHandler.onJsEvent(func, msg);
        } else {
            jsHandler.onJsCall(func, msg);
        }
    }

    void send(JSONObject message) {
        if (webView != null) {
            webView.evaluateJavascript(RECEIVER + " && " + RECEIVER + "(" + message + ")", null);
        }
    }

    /**
     * After this the page's calls are dropped and nothing more is sent to it.
     */
    public void destroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(NAME);
        }
        webView = null;
        jsHandler = null;
    }
}
