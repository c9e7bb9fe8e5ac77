/*
 * Collects reply fields with put, then wraps them at send time in either a callback envelope or an
 * event envelope and passes that to JsBridge.send.
 */
package com.bytedance.sdk.dp.proguard.jsbridge;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A message to the page: {"type":"callback","callbackId":...,"data":{...}} as the reply to a call,
 * or {"type":"event","event":...,"data":{...}} on the app's own account.
 */
public class JsResponse {

    /**
     * The same data object goes into every message built from this response, and nothing clears
     * it, so sending twice sends all fields put so far both times.
     */
    private final JSONObject data = new JSONObject();
    private String callbackId;

    public static JsResponse create() {
        return new JsResponse();
    }

    public JsResponse put(String key, Object value) {
        JSON.putObject(data, key, value);
        return this;
    }

    public JsResponse setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public void send(JsBridge bridge) {
        JSONObject message = new JSONObject();
        JSON.putObject(message, "type", "callback");
        JSON.putObject(message, "callbackId", callbackId);
        JSON.putObject(message, "data", data);
        // With a null bridge the message is still built, then dropped without error.
        if (bridge != null) {
            bridge.send(message);
        }
    }

    public void sendEvent(String event, JsBridge bridge) {
        JSONObject message = new JSONObject();
        JSON.putObject(message, "type", "event");
        JSON.putObject(message, "event", event);
        JSON.putObject(message, "data", data);
        if (bridge != null) {
            bridge.send(message);
        }
    }
}
