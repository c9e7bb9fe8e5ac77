/*
 * Sends a dislike action for one feed item to the action-log endpoint and reports the outcome
 * through a ResponseCallback. sendDislike sets up a form-encoded request with a Salt header and
 * the signed field map from buildDislikeParams, then enqueues it. The listener turns the returned
 * string into a BaseResponse, and that response's own success flag chooses between onSuccess and
 * onFailure. Transport errors and parse exceptions end in onFailure with no response attached.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.model.DislikeLabel;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DislikeRequest {

    /**
     * 反馈接口
     */
    public static void sendDislike(String category, String source, String feedId, DislikeLabel config,
            final ResponseCallback<BaseResponse<Object>> callback) {
        // The caller's callback is replaced by this wrapped copy, and every outcome below is
        // delivered only through c2, each time after a null check, so a null callback just drops
        // results.
        final ResponseCallback<BaseResponse<Object>> c2 = (ResponseCallback<BaseResponse<Object>>) ZeusTransformUtils.wrapperContextForParams(
                callback, ResponseCallback.class,"com.byted.dpsdkx");

        ((RequestBuilder)ZeusTransformUtils.preCheckCast(((RequestBuilder)ZeusTransformUtils.preCheckCast(((RequestBuilder)ZeusTransformUtils.preCheckCast(((RequestBuilder)ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig().setUrl(ApiUrls.getActionLogUrl()),RequestBuilder.class,"com.byted.dpsdkx")).addHeader("Content-Type","application/x-www-form-urlencoded"),RequestBuilder.class,"com.byted.dpsdkx")).addHeader("Salt",SignUtils.getSalt()),RequestBuilder.class,"com.byted.dpsdkx")).setParams(buildDislikeParams(category, source, feedId, config)),RequestBuilder.class,"com.byted.dpsdkx")).enqueue(new BaseListener<String>() {
            // Reached with the raw response body; success here means only that the request
            // completed, so a server-side error code still ends in onFailure with the parsed
            // response attached.
            @Override
            public void onSuccess(BaseRequest request, ResultWrapper<String> resultWrapper) {
                // Any Throwable from building the JSON, parsing it or running the callback is
                // caught and reported as code -2; an exception thrown inside c2.onSuccess
                // therefore leads to a second call, onFailure(-2, ...).
                try {
                    JSONObject jsonObject = JSON.build((String)ZeusTransformUtils.preCheckCast(resultWrapper.data,String.class,"com.byted.dpsdkx"));
                    BaseResponse response = new BaseResponse<>();
                    response.parseJson(jsonObject);
                    if(response.isSuccess()) {
                        if(c2 != null) {
                            c2.onSuccess(response);
                        }
                        return;
                    }
                    int errorCode = response.getCode();
                    String errorMsg = response.getMessage();
                    // When the server gives a code but no message, the text comes from
                    // ErrorMessage by code: code 5 with an empty msg yields onFailure(5,
                    // ErrorMessage.getErrorMessage(5), response).
                    if(TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ErrorMessage.getErrorMessage(errorCode);
                    }
                    if(c2 != null) {
                        c2.onFailure(errorCode, errorMsg, response);
                    }

                } catch (Throwable e) {
                    if(c2 != null) {
                        c2.onFailure(-2, ErrorMessage.getErrorMessage(-2), (BaseResponse)null);
                    }
                }
            }

            // Transport-level failures pass the network layer's code and message straight through,
            // without a parsed response.
            @Override
            public void onError(BaseRequest baseRequest, int code, String message, Throwable throwable) {
                if(c2 != null) {
                    c2.onFailure(code, message, (BaseResponse)null);
                }

            }
        });
    }

    /**
     * Builds the form fields; feedId is sent as item_id, and the label, when given, supplies
     * filter_words from its name.
     */
    private static Map<String, String> buildDislikeParams(String category, String source, String feedId, DislikeLabel config) {
        HashMap<String, String> map = new HashMap<>();

        map.put("action", "dislike");
        map.put("category", category);
        map.put("type", "1");
        // This device-clock value is later replaced under the same key by the server-clock
        // timestamp used in the signature, so the value actually sent is the signed one.
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        map.put("item_id", feedId);
        // A null label only omits filter_words; no other field depends on it.
        if(null != config) {
            map.put("filter_words", config.getName());
        }

        String nonce = SignUtils.generateNonce();
        // Seconds from the server-corrected clock, e.g. 12345678 ms becomes "12345". The nonce and
        // timestamp put in the map are the same strings that enter the signature, so they must not
        // be regenerated between signing and sending.
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000L);
        // The signature covers nonce, DevInfo.sSecureKey and timestamp in that order; the key
        // itself is never put in the map.
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        map.put("sdk_version", "4.9.0.5");
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        // Dislike encodes an empty string as partner, whereas the feed and report requests encode
        // the category.
        map.put("partner", PartnerEncoder.encode(""));
        String token = TokenManager.getInstance().getToken();
        map.put("access_token", token);
        map.put("siteid", AppConfig.getInstance().getSiteId());

        return map;
    }
}
