package com.bytedance.sdk.dp.proguard.jsbridge;

/**
 * Hears the page's messages: calls (which may want a reply to their callbackId) and events.
 */
public interface JsHandler {

    void onJsCall(String method, JsMessage data);

    void onJsEvent(String method, JsMessage data);
}
