/*
 * Builds and queues two signed, form-encoded requests to the URL from ApiUrls.getSurveyLogUrl(),
 * and a listener hands the JSON reply back through a ResponseCallback<DataResponse>. Both public
 * entry points first check the network and fail at once with code -4. Otherwise they assemble
 * parameters from buildPartnerParams, which stamps a nonce, a seconds timestamp, a signature, the
 * partner value, the access token and the site id. The plain call then adds cli_q_extra from
 * ActionTracker, while the extra call adds a q_extra JSON object instead. Replies are turned into
 * a DataResponse by parseDrawDetail, which the two listener classes in this package call.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.tracker.ActionTracker;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawDetailApi {

    /**
     * With no active network the request is never built and the callback, if given, gets
     * onFailure(-4, ...) with a null response. Otherwise the result is delivered through
     * DrawDetailCallback.
     */
    public static void fetchDrawDetail(ResponseCallback<DataResponse> responseCallback) {
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdkx");
        if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
            if (responseCallback != null) {
                responseCallback.onFailure(-4, ErrorMessage.getErrorMessage(-4), null);
            }
            return;
        }
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                .setUrl(ApiUrls.getSurveyLogUrl()), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(buildDrawDetailParams()), RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new DrawDetailCallback(responseCallback));
    }

    /**
     * Follows the same flow as fetchDrawDetail, but str becomes the partner value, id and i go
     * into q_extra, and DrawDetailExtraCallback handles the reply.
     */
    public static void fetchDrawDetailWithExtra(String str, long id, int i, ResponseCallback<DataResponse> responseCallback) {
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdkx");
        if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
            if (responseCallback != null) {
                responseCallback.onFailure(-4, ErrorMessage.getErrorMessage(-4), null);
            }
            return;
        }
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                .setUrl(ApiUrls.getSurveyLogUrl()), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(buildDrawDetailExtraParams(str, id, i)), RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new DrawDetailExtraCallback(responseCallback));
    }

    /**
     * Reads only ret, msg and req_id into code, message and request id, and the rest of the reply
     * is not kept. Anything else a caller needs must be read here.
     */
    static DataResponse parseDrawDetail(JSONObject object) {
        DataResponse dataResponse = new DataResponse();
        dataResponse.setCode(JSON.getInt(object, "ret"));
        dataResponse.setMessage(JSON.getString(object, "msg"));
        dataResponse.setRequestId(JSON.getString(object, "req_id"));
        return dataResponse;
    }

    private static Map<String, String> buildDrawDetailParams() {
        // The partner value is fixed to hotsoon_video_detail_draw here, whereas
        // buildDrawDetailExtraParams takes it from its caller.
        Map params = buildPartnerParams("hotsoon_video_detail_draw");
        params.put("cli_q_extra", ActionTracker.getInstance().getClientExtra());
        return params;
    }

    private static Map<String, String> buildDrawDetailExtraParams(String str, long id, int i) {
        Map params = buildPartnerParams(str);
        // q_extra is {"<id>": [i]}
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(i);
        try {
            // The id becomes the object's key, so it is sent as text. If put throws, the object
            // stays empty and q_extra is sent as {}.
            object.put(String.valueOf(id), array);
        } catch (JSONException e) {
        }
        params.put("q_extra", object.toString());
        return params;
    }

    private static Map<String, String> buildPartnerParams(String str) {
        String nonce = SignUtils.generateNonce();
        // Integer division cuts the server clock's milliseconds to whole seconds, e.g. 12345678 ms
        // becomes "12345".
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The nonce, the secure key and the timestamp are signed in that order. The same nonce and
        // timestamp strings are put in the map below, so they must not be regenerated between
        // signing and sending.
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        Map hashMap = new HashMap();
        hashMap.put("sdk_version", "4.9.0.5");
        hashMap.put("nonce", nonce);
        hashMap.put("timestamp", timestamp);
        hashMap.put("signature", signature);
        hashMap.put("partner", PartnerEncoder.encode(str));
        hashMap.put("access_token", TokenManager.getInstance().getToken());
        hashMap.put("siteid", AppConfig.getInstance().getSiteId());
        return (Map) hashMap;
    }
}
