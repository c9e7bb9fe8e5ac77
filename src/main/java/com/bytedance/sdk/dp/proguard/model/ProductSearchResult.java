package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * A product search reply: success when its code is 0; a reply that is no JSON counts as an error.
 */
public class ProductSearchResult {

    private final String reqId;
    private final int code;
    private final String message;

    public ProductSearchResult(String data, String reqId) {
        this.reqId = reqId;
        JSONObject json = JSON.build(data);
        if (json == null) {
            code = -1;
            message = "bad product search reply";
        } else {
            code = json.optInt("code", json.optInt("ret", -1));
            message = json.optString("message", json.optString("msg"));
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
