/*
 * Blocks or unblocks another user on the server and reports the outcome to a caller's callback.
 * request chooses the block or unblock endpoint from its flag and sends the same signed parameter
 * set from buildParams either way. parseResponse then maps the JSON reply into a BlockUserResponse
 * holding a BlockUserInfo. Success, server failure, transport error and parse exceptions follow
 * the same routing as the account request, with a null callback silently ignored.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.BlockUserInfo;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.BlockUserResponse;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BlockUserRequest {

    /**
     * userId is placed into the parameters as given, with no emptiness check.
     */
    public static void request(String userId, boolean block,
                               ResponseCallback<BlockUserResponse> callback) {
        ResponseCallback res = callback;

        // block true selects the block URL and false the unblock URL; nothing else in the request
        // differs.
        NetClient.createRequestConfig()
                .setUrl(block ? ApiUrls.getBlockUrl() : ApiUrls.getUnblockUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildParams(userId))
                .enqueue(new BaseListener<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String error, Throwable throwable) {
                        if (res != null) {
                            res.onFailure(code, error, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> resp) {
                        // Failures in JSON building or parsing are reported as code -2. So is an
                        // exception thrown by the callback's onSuccess, which then also receives
                        // onFailure.
                        try {
                            org.json.JSONObject jsonObject = JSON.build(resp.data);
                            BlockUserResponse response = parseResponse(jsonObject);
                            if (response.isSuccess()) {
                                if (res != null) {
                                    res.onSuccess(response);
                                }
                            } else {
                                // When the server sends no message, the text looked up for its
                                // returned code is used instead.
                                int code = response.getCode();
                                String msg = response.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessage.getErrorMessage(code);
                                }
                                if (res != null) {
                                    res.onFailure(code, msg, response);
                                }
                            }
                        } catch (Throwable throwable) {
                            if (res != null) {
                                res.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same nonce, server-time-seconds and signature scheme as the account request. The
     * signature is computed only over the nonce, secure key and timestamp, not over user_id.
     */
    private static HashMap<String, String> buildParams(String userId) {
        HashMap<String, String> url = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        String ts = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, ts});
        url.put("signature", signature);
        url.put("timestamp", ts);
        url.put("nonce", nonce);
        url.put("user_id", userId);
        url.put("sdk_version", "4.9.0.5");
        url.put("partner", PartnerEncoder.encode(null));
        url.put("access_token", TokenManager.getInstance().getToken());
        url.put("siteid", AppConfig.getInstance().getSiteId());
        return url;
    }

    /**
     * Reads fields with org.json opt accessors, so a missing key gives false for the booleans and
     * an empty string for the text fields. A missing "data" object leaves every field at its
     * default. The info is attached in all cases, and no request id is extracted here.
     */
    static BlockUserResponse parseResponse(JSONObject jsonObject) {
        BlockUserResponse response = new BlockUserResponse();
        response.setRawData(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        BlockUserInfo info = new BlockUserInfo();
        if (data != null) {
            info.create = data.optBoolean("create");
            info.description = data.optString("description");
            info.block = data.optBoolean("block");
            info.userId = data.optString("user_id");
        }
        response.setData(info);
        return response;
    }
}
