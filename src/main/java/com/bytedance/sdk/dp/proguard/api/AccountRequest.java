/*
 * Fetches the account's refresh-tip count and tip text from the server and hands the result to a
 * caller's callback. request sends the form-encoded parameters from buildParams asynchronously
 * through NetClient, and the anonymous listener receives the outcome. On a reply it turns the body
 * into JSON, maps it with parseResponse into an AccountResponse carrying an AccountInfo, and
 * routes it to onSuccess or onFailure depending on the server's success flag. The callback may be
 * null, and every path checks it before calling, so results are then simply dropped.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.AccountInfo;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.AccountResponse;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountRequest {

    /**
     * Returns at once, because the outcome arrives later through the listener. The raw-typed alias
     * lets each branch pass the response object to onFailure.
     */
    public static void request(ResponseCallback<AccountResponse> callback) {
        ResponseCallback res = callback;

        NetClient.createRequestConfig()
                .setUrl(ApiUrls.getRefreshTipUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildParams())
                .enqueue(new BaseListener<String>() {
                    // Transport-level failures pass the network code and message through
                    // unchanged, with no parsed response to inspect.
                    @Override
                    public void onError(BaseRequest request, int code, String error, Throwable throwable) {
                        if (res != null) {
                            res.onFailure(code, error, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> resp) {
                        // Any throwable from JSON building or parsing is reported as code -2 with
                        // its standard message. So is one thrown by the callback's own onSuccess,
                        // which then also receives onFailure.
                        try {
                            JSONObject jsonObject = JSON.build(resp.data);
                            AccountResponse response = parseResponse(jsonObject);
                            if (response.isSuccess()) {
                                if (res != null) {
                                    res.onSuccess(response);
                                }
                            } else {
                                // The reply parsed but the server reported failure. If it sent no
                                // message, the text looked up for its code is used, and the parsed
                                // response is still passed so the caller can read the raw data.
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
     * Always returns a response with a non-null AccountInfo attached, even when "data" is absent,
     * in which case count and tip keep the info's defaults. The request id is set only when req_id
     * is non-empty.
     */
    static AccountResponse parseResponse(JSONObject jsonObject) {
        AccountResponse response = new AccountResponse();
        response.setRawData(jsonObject);
        AccountInfo info = new AccountInfo();
        response.setData(info);
        JSONObject data = JSON.getJsonObject(jsonObject, "data");
        if (data != null) {
            String reqId = JSON.getString(data, "req_id");
            if (!TextUtils.isEmpty(reqId)) {
                response.setRequestId(reqId);
            }
            info.setCount(JSON.getInt(data, "count"));
            info.setTip(JSON.getString(data, "tip"));
        }
        return response;
    }

    /**
     * The timestamp is server-clock time in whole seconds; for example, 1234567890 ms becomes
     * "1234567". The signature covers the nonce, the secure key and that timestamp in that order,
     * and the same nonce and timestamp values are sent alongside it.
     */
    private static Map<String, String> buildParams() {
        Map<String, String> url = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        String ts = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, ts});
        String token = TokenManager.getInstance().getToken();
        url.put("partner", PartnerEncoder.encode(null));
        url.put("access_token", token);
        url.put("os_version", DeviceUtils.getOsVersion());
        url.put("sdk_version", "4.9.0.5");
        url.put("vod_version", VersionUtils.getVodVersion());
        // The client type is an int, turned into a string by concatenation, as is the API level
        // below.
        url.put("type", DeviceUtils.getClientType(InnerManager.getContext()) + "");
        url.put("os", "Android");
        url.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        url.put("dt", DeviceUtils.getDeviceType());
        url.put("os_api", Build.VERSION.SDK_INT + "");
        url.put("signature", signature);
        url.put("timestamp", ts);
        url.put("nonce", nonce);
        url.put("siteid", AppConfig.getInstance().getSiteId());
        return url;
    }
}
