package com.bytedance.sdk.dp.proguard.jsbridge;

import org.json.JSONObject;

/**
 * One message from the page: its parameters (null when it sent none) and the id its reply goes to.
 */
public class JsMessage {

    public final JSONObject params;
    public final String callbackId;

    public JsMessage(JSONObject params, String callbackId) {
        this.params = params;
        this.callbackId = callbackId;
    }
}
