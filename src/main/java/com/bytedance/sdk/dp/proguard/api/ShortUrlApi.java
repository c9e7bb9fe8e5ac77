/*
 * Sends target URLs to the link-shortening endpoint and turns the JSON reply into a
 * ShortUrlResponse for a ResponseCallback. requestShortUrls builds the request from buildParams
 * and enqueues it. The anonymous listener takes the raw reply string, builds JSON from it, passes
 * that to parseShortUrlResponse, and routes the result to onSuccess or onFailure by the parsed
 * code. Transport errors skip parsing and go straight to onFailure.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.ShortUrlResponse;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlApi {

    /**
     * Returns at once and the outcome arrives later through callback. targets is sent unchanged as
     * a single form field, so any joining of several URLs has to happen before this call.
     */
    public static void requestShortUrls(String targets, final ResponseCallback<ShortUrlResponse> callback) {
        // The caller's callback is wrapped here and wrapped again inside the listener. Every
        // outcome below goes through that inner reference and checks it for null first.
        final ResponseCallback wrapped = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdkx");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig().setUrl(ApiUrls.getShortenUrl()), RequestBuilder.class, "com.byted.dpsdkx")).setParams(buildParams(targets)), RequestBuilder.class, "com.byted.dpsdkx")).enqueue(new BaseListener<String>() {
            private final ResponseCallback listenerCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ResponseCallback.class, "com.byted.dpsdkx");

            @Override
            public void onError(BaseRequest baseRequest, int code, String message, Throwable throwable) {
                // A network-layer failure passes its own code and message through, with no parsed
                // response, since no body was read.
                if (listenerCallback != null) {
                    listenerCallback.onFailure(code, message, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest baseRequest, ResultWrapper<String> resultWrapper) {
                try {
                    JSONObject json = JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx"));
                    ShortUrlResponse response = ShortUrlApi.parseShortUrlResponse(json);
                    // Only a server code of 0 counts as success. A reply without a code field
                    // parses as -1 and so lands in the failure branch.
                    if (response.getCode() == 0) {
                        if (listenerCallback != null) {
                            listenerCallback.onSuccess(response);
                        }
                    } else {
                        int code = response.getCode();
                        String message = response.getMessage();
                        if (listenerCallback != null) {
                            // The parsed response is still handed over on failure, so the caller
                            // can read its message and data.
                            listenerCallback.onFailure(code, message, response);
                        }
                    }
                } catch (Throwable e) {
                    // A parsing exception is reported as -2 with the stock text for that code. An
                    // exception thrown by the caller's own onSuccess handler is also caught here.
                    if (listenerCallback != null) {
                        listenerCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                    }
                }
            }
        });
    }

    /**
     * persist and belong are fixed values; only targets varies between calls.
     */
    private static Map<String, String> buildParams(String targets) {
        Map<String, String> params = new HashMap<>();
        params.put("targets", targets);
        params.put("persist", "0");
        params.put("belong", "open_news_sdk");
        return params;
    }

    /**
     * A null argument yields a response with every field left at its default. code defaults to -1
     * so that a missing code reads as an error. data stays unset when the array is absent or
     * empty. Elements that are not JSON objects throw JSONException and are skipped, so the list
     * can be shorter than the array: a three-element array whose second element is a plain string
     * gives two items.
     */
    static ShortUrlResponse parseShortUrlResponse(JSONObject data) {
        ShortUrlResponse res = new ShortUrlResponse();
        if (data != null) {
            res.setCode(JSON.getInt(data, "code", -1));
            res.setMessage(JSON.getString(data, "message"));
            res.setNow(JSON.getLong(data, "now"));
            JSONArray array = JSON.getJsonArray(data, "data");
            if (array != null) {
                int length = array.length();
                if (length != 0) {
                    ArrayList<ShortUrlResponse.ShortUrlItem> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject it = array.getJSONObject(i);
                            if (it != null) {
                                ShortUrlResponse.ShortUrlItem item = new ShortUrlResponse.ShortUrlItem();
                                item.setShortUrl(JSON.getString(it, "short_url"));
                                item.setStatus(JSON.getString(it, "status"));
                                item.setTarget(JSON.getString(it, "target"));
                                list.add(item);
                            }
                        } catch (JSONException e) {
                        }
                    }
                    res.setData(list);
                }
            }
            res.setNow(JSON.getLong(data, "now"));
        }
        return res;
    }
}
