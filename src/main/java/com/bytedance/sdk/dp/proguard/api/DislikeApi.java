/*
 * Reports a dislike action for one item to the action-log endpoint and relays the outcome to a
 * ResponseCallback. dislikeItem wraps the callback with
 * ZeusTransformUtils.wrapperContextForParams, builds a self-contained signed parameter map in
 * buildDislikeParams, and queues the request on NetClient. The reply is then read through
 * parseDislikeResult. Success, server-side failure, parse exceptions and transport errors each
 * reach the callback as onSuccess or onFailure, and each call is skipped when the callback is
 * null.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.DislikeResult;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DislikeApi {

    public static void dislikeItem(String category, long groupId, long itemId,
            final ResponseCallback<DislikeResult> listener) {
        final ResponseCallback wrappedCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdkx");
        NetClient.createRequestConfig()
                .setUrl(ApiUrls.getActionLogUrl())
                .addHeader("Content-Type", "application/json")
                .addHeader("Salt", SignUtils.generateSalt())
                .setParams(buildDislikeParams(category, groupId, itemId))
                .enqueue(new BaseListener<String>() {
                    private final ResponseCallback responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, ResponseCallback.class, "com.byted.dpsdkx");

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> resultWrapper) {
                        // Here the null checks sit inside the try, so the reply is parsed even
                        // when no callback exists. A throw during parsing still goes to the catch.
                        try {
                            DislikeResult result = DislikeApi.parseDislikeResult(JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx")));
                            if (result.isSuccess()) {
                                if (this.responseCallback != null) {
                                    this.responseCallback.onSuccess(result);
                                }
                            } else {
                                int code = result.getCode();
                                String msg = result.getMessage();
                                // A null or empty server message falls back to the ErrorMessage
                                // text for that code.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessage.getErrorMessage(code);
                                }
                                if (this.responseCallback != null) {
                                    this.responseCallback.onFailure(code, msg, result);
                                }
                            }
                        } catch (Throwable e) {
                            if (this.responseCallback != null) {
                                // Parse failures are reported with code -2 and no result object.
                                this.responseCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                            }
                        }
                    }

                    @Override
                    public void onError(BaseRequest request, int code, String msg, Throwable exp) {
                        if (this.responseCallback != null) {
                            this.responseCallback.onFailure(code, msg, null);
                        }
                    }
                });
    }

    /**
     * Maps the top-level ret, msg and req_id fields onto code, message and request id. This reply
     * has no data block, and whatever JSON.getInt and JSON.getString return for absent keys is
     * stored as is.
     */
    static DislikeResult parseDislikeResult(JSONObject jsonObject) {
        DislikeResult dislikeResult = new DislikeResult();
        dislikeResult.setCode(JSON.getInt(jsonObject,"ret"));
        dislikeResult.setMessage(JSON.getString(jsonObject,"msg"));
        dislikeResult.setRequestId(JSON.getString(jsonObject,"req_id"));
        return dislikeResult;
    }

    /**
     * The map is built from scratch rather than from a shared helper. The category is both passed
     * to PartnerEncoder.encode and sent as its own field. The timestamp is server time in seconds
     * and is signed together with the nonce, so both must come from this call. action and type are
     * fixed values, and the two ids go out as decimal strings, for example 7 becomes "7".
     */
    private static Map<String, String> buildDislikeParams(String category, long groupId, long itemId) {
        String nonce = SignUtils.generateNonce();
        final String timestamp = String.valueOf(ServerClock.getInstance().getServerTimeMillis() / 1000);
        final String signature = SignUtils.sign(nonce, DevInfo.sSecureKey, timestamp);
        Map<String, String> params = new HashMap<>();
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerEncoder.encode(category));
        params.put("access_token", TokenManager.getInstance().getToken());
        params.put("sdk_version", "4.9.0.5");
        params.put("action", "dislike");
        params.put("category", category);
        params.put("type", "1");
        params.put("id", String.valueOf(groupId));
        params.put("item_id", String.valueOf(itemId));
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }
}
