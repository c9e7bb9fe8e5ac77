/*
 * Fetches an access token from the register endpoint and turns the JSON reply into a DataResponse
 * that carries a TokenInfo. requestToken signs the request and queues it asynchronously, and its
 * listener reports back through the caller's callback. That listener parses the body with
 * parseTokenResponse. Success goes to onSuccess, and both network errors and server-side error
 * codes go to onFailure. TokenManager is the caller that stores the result.
 */
package com.bytedance.sdk.dp.proguard.dp;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.network2.ApiHost;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import org.json.JSONObject;

public class AccessTokenApi {

    /**
     * Built once, when the class initialises, from whatever ApiHost.getBaseUrl returns at that
     * moment.
     */
    public static final String REGISTER_URL = ApiHost.getBaseUrl() + "/access_token/register/wap/v4/";

    public static void requestToken(ResponseCallback<DataResponse> callback) {
        // The listener below only ever calls this wrapped reference, so it may still be null, and
        // each call is guarded.
        callback = (ResponseCallback<DataResponse>) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdkx");
        final ResponseCallback<DataResponse> wrappedCallback = callback;

        final String deviceId = DeviceUtils.getUuid();
        final String salt = SignUtils.generateNonce();
        // The server clock is in milliseconds and is divided down to whole seconds; for example,
        // 12,345,678 ms becomes "12345".
        final String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The signature covers the nonce, timestamp and device id. The same nonce and timestamp go
        // into the query string, so these four values must stay in step.
        final String signature = SignUtils.sign(salt, SignUtils.SIGN_SECRET, timestamp, deviceId);

        String url = REGISTER_URL + "?" +
                "nonce=" + salt +
                "&timestamp=" + timestamp +
                "&signature=" + signature +
                "&partner=" + DevInfo.sPartner;

        RequestBuilder requestBuilder = NetClient.createRequestConfig()
                .setUrl(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .addParam("sdk_version", "4.9.0.5")
                .addParam("uuid", deviceId)
                .addParam("oaid", DeviceUtils.getOaid())
                .addParam("dev_log_aid", DevInfo.sAppId);
        // The three optional fields are sent only when they are non-empty, so a null or "" value
        // is simply left out of the form body.
        if (!TextUtils.isEmpty(DevInfo.sOldPartner)) {
            requestBuilder.addParam("original_partner", DevInfo.sOldPartner);
        }
        if (!TextUtils.isEmpty(DevInfo.sOldUUID)) {
            requestBuilder.addParam("original_uuid", DevInfo.sOldUUID);
        }
        if (!TextUtils.isEmpty(DevInfo.sContentUUID)) {
            requestBuilder.addParam("content_uuid", DevInfo.sContentUUID);
        }

        requestBuilder.enqueue(new BaseListener<String>() {
            @Override
            public void onError(BaseRequest request, int errorCode, String message, Throwable throwable) {
                if (wrappedCallback != null) {
                    // Transport-level failures pass the listener's code and message straight
                    // through, with no parsed response.
                    wrappedCallback.onFailure(errorCode, message, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
                try {
                    // Everything from the cast onward sits inside the try, so a bad cast, bad JSON
                    // or a null parse result ends in the catch below as code -2.
                    String data = (String) ZeusTransformUtils.preCheckCast(result.data, String.class, "com.byted.dpsdkx");

                    JSONObject jsonObject = JSON.build(data);
                    DataResponse response = parseTokenResponse(jsonObject);
                    if (response.isSuccess()) {
                        // The device id captured when the request was built is attached here, and
                        // TokenManager persists it under "did".
                        response.setDeviceId(deviceId);
                        if (wrappedCallback != null) {
                            wrappedCallback.onSuccess(response);
                        }
                    } else {
                        int code = response.getCode();
                        String message = response.getMessage();
                        // An empty server message falls back to the local text looked up for that
                        // code.
                        if (TextUtils.isEmpty(message)) {
                            message = ErrorMessage.getErrorMessage(code);
                        }
                        if (wrappedCallback != null) {
                            wrappedCallback.onFailure(code, message, response);
                        }
                    }
                } catch (Throwable e) {
                    if (wrappedCallback != null) {
                        int code = -2;
                        String message = ErrorMessage.getErrorMessage(code);
                        wrappedCallback.onFailure(code, message, null);
                    }
                }
            }
        });
    }

    /**
     * Returns null only for a null object. Otherwise it copies ret, msg and req_id into the
     * response and builds a TokenInfo from the nested "data" object. isSuccess later decides the
     * outcome from the code set here.
     */
    static DataResponse parseTokenResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        DataResponse response = new DataResponse();
        response.setCode(JSON.getInt(jsonObject, "ret"));
        response.setMessage(JSON.getString(jsonObject, "msg"));
        response.setRequestId(JSON.getString(jsonObject, "req_id"));
        JSONObject data = JSON.getJsonObject(jsonObject, "data");
        String accessToken = JSON.getString(data, "access_token");
        long expiresIn = JSON.getLong(data, "expires_in");
        String userId = JSON.getString(data, "user_id");
        int userType = JSON.getInt(data, "user_type");
        response.setData(new TokenInfo(accessToken, expiresIn, userId, userType));
        return response;
    }

}
