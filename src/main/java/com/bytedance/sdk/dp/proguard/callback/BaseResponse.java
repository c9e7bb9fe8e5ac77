package com.bytedance.sdk.dp.proguard.callback;

import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * The common reply envelope: ret (0 is success), msg and req_id, plus the parsed payload.
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private String requestId;
    private T data;
    /**
     * The device id a token was registered with; only the token reply carries one.
     */
    private String deviceId;

    /**
     * Reads ret, msg and req_id; the payload is left to the caller. A body that is not JSON is a
     * parse failure (-2).
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            code = -2;
            return;
        }
        code = JSON.getInt(json, "ret");
        message = JSON.getString(json, "msg");
        requestId = JSON.getString(json, "req_id");
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
