/*
 * Requests the current user's profile with a signed form request and maps the JSON reply into a
 * UserProfileResponse. fetchUserProfile builds the parameters and enqueues the call with a
 * UserProfileListener, which later calls parseUserProfile with the parsed body.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.UserProfileResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc: 个人主页信息
 */
public class UserProfileApi {

    /**
     * Returns immediately; the profile arrives only through the callback once UserProfileListener
     * has parsed it.
     */
    public static void fetchUserProfile(ResponseCallback<UserProfileResponse> callback) {
        NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setUrl(ApiUrls.getNickNameUrl())
                .setParams(buildProfileParams())
                .enqueue(new UserProfileListener(callback));
    }

    private static Map<String, String> buildProfileParams() {
        Map<String, String> params = new HashMap<>(10);
        // The nonce and timestamp that are sent are the same values that were signed together with
        // the secure key, so they must be produced in one pass.
        String nonce = SignUtils.generateNonce();
        // Seconds from the server-adjusted clock: 12,345 ms gives "12".
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerEncoder.encode(null));
        String accessToken = TokenManager.getInstance().getToken(); // access_token
        params.put("access_token", accessToken);
        params.put("sdk_version", "4.9.0.5");
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }

    /**
     * A null body gives an empty response instead of throwing; missing keys fall back to
     * optString's empty string and optInt's 0, so a reply without total_digg_count reports 0.
     */
    static UserProfileResponse parseUserProfile(JSONObject json) {
        UserProfileResponse response = new UserProfileResponse();
        if (json != null) {
            response.setRawJson(json);
            response.setAvatar(json.optString("avator"));
            response.setBackgroundPic(json.optString("bg_pic"));
            response.setName(json.optString("name"));
            response.setTotalDiggCount(json.optInt("total_digg_count"));
            response.setTotalFollowingCount(json.optInt("total_following_count"));
            response.setEpiReadCount(json.optInt("epi_read_count"));
        }
        return response;
    }

}
