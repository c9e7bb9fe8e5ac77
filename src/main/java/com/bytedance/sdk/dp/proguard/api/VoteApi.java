/*
 * Records a like ("digg") or removes it ("undigg") for a content group by posting a signed,
 * form-encoded request to the item action URL. The public entry points differ only in the action
 * string they pass to sendVote. sendVote builds the full parameter map in one step and enqueues
 * the request. The JSON reply is mapped field by field into an ActionResponse and routed to the
 * callback's success or failure method, with parse errors reported as code -2.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.ActionResponse;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VoteApi {

    /**
     * Passes the action string "digg". The adId is used only to encode the partner parameter.
     */
    public static void digg(String adId, long groupId,
                            ResponseCallback<ActionResponse> callback) {
        sendVote(adId, "digg", groupId, callback);
    }

    /**
     * Identical to digg except that it sends "undigg".
     */
    public static void cancelDigg(String adId, long groupId,
                                  ResponseCallback<ActionResponse> callback) {
        sendVote(adId, "undigg", groupId, callback);
    }

    /**
     * All parameters come from buildVoteParams, so no per-call fields are added afterwards. A null
     * callback is tolerated on every path.
     */
    private static void sendVote(String adId, String action, long groupId,
                                 ResponseCallback<ActionResponse> callback) {
        RequestBuilder builder = NetClient.createRequestConfig().setUrl(ApiUrls.getItemActionUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildVoteParams(adId, action, groupId));
        builder.enqueue(new BaseListener<String>() {
            @Override
            public void onError(BaseRequest request, int code, String message, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(code, message, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest request, ResultWrapper<String> response) {
                try {
                    ActionResponse resp = parseVoteResult(JSON.build(response.data));
                    if (resp.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(resp);
                        }
                    } else {
                        int code = resp.getCode();
                        String message = resp.getMessage();
                        // An empty server msg is replaced by the generic text for the code. The
                        // parsed response still goes to onFailure.
                        if (TextUtils.isEmpty(message)) {
                            message = ErrorMessage.getErrorMessage(code);
                        }
                        if (callback != null) {
                            callback.onFailure(code, message, resp);
                        }
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onFailure(-2, ErrorMessage.getErrorMessage(-2),
                                null);
                    }
                }
            }
        });
    }

    /**
     * Sets code, message and request id directly from ret, msg and req_id instead of calling
     * parseJson. action_exist is kept as a raw string.
     */
    static ActionResponse parseVoteResult(JSONObject result) {
        ActionResponse data = new ActionResponse();
        data.setCode(JSON.getInt(result, "ret"));
        data.setMessage(JSON.getString(result, "msg"));
        data.setRequestId(JSON.getString(result, "req_id"));
        data.setActionExist(JSON.getString(result, "action_exist"));
        data.setDiggCount(JSON.getInt(result, "digg_count"));
        data.setBuryCount(JSON.getInt(result, "bury_count"));
        return data;
    }

    /**
     * Produces a new nonce and whole-second timestamp on each call, so retries never reuse a
     * signature. For example, groupId 12345 is sent as "12345", and action is passed through
     * unchanged.
     */
    private static Map<String, String> buildVoteParams(String adId, String action, long groupId) {
        String nonce = SignUtils.generateNonce();
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The signed values are nonce, secure key and timestamp in that order, matching
        // MixListApi.
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        Map<String, String> params = new HashMap<>();
        params.put("sdk_version", "4.9.0.5");
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", signature);
        params.put("partner", PartnerEncoder.encode(adId));
        params.put("access_token", TokenManager.getInstance().getToken());
        params.put("group_id", String.valueOf(groupId));
        params.put("action", action);
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }
}
