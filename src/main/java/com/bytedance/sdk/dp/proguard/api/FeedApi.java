/*
 * Builds and sends signed form requests for the following list and for follow or unfollow actions,
 * and parses their JSON replies into response objects. Each public fetch method assembles
 * parameters, adds form and salt headers, picks a URL from ApiUrls and enqueues the request
 * through NetClient with a listener. The listeners call back into the package-level parse methods
 * here, so parsing runs only after the network reply arrives. Author parsing for both replies goes
 * through one helper that delegates to FeedItemParser.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.Build;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.response.UserActionResponse;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ParamUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedApi {


    /**
     * Returns as soon as the request is enqueued; the result reaches callback only through
     * FeedListListener, which calls parseFeedResponse.
     */
    public static void fetchFeedList(FollowListRequest request, ResponseCallback<FollowListResponse> callback) {
        NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setUrl(ApiUrls.getFollowingListUrl())
                .setParams(buildFeedParams(request))
                .enqueue(new FeedListListener(callback));
    }

    private static Map<String, String> buildFeedParams(FollowListRequest request) {
        Map<String, String> params = new HashMap<>(18);
        // Clamps the page size to at least one, so a count of 0 or -5 is sent as "1" while 20
        // stays "20".
        params.put("count", String.valueOf(Math.max(1, request.getCount())));
        params.put("cursor", String.valueOf(request.getCursor()));
        ParamUtils.putParam("order_field", request.getOrderField(), params);
        ParamUtils.putParam("scene", request.getScene(), params);
        // The signature is computed over this nonce and this timestamp, and both are sent beside
        // it, so they must come from this same call or the values would disagree.
        String nonce = SignUtils.generateNonce();
        // Server-adjusted clock in whole seconds: 12,345 ms becomes "12" through integer division.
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
     * FeedListListener calls this with the parsed body; parseJson runs first, then total, cursor,
     * has_more and the author list are read from the top level of the same object.
     */
    static FollowListResponse parseFeedResponse(JSONObject json) {
        FollowListResponse response = new FollowListResponse();
        response.parseJson(json);
        response.setRawData(json);
        response.setTotal(JSON.getInt(json, "total"));
        response.setCursor(JSON.getInt(json, "cursor"));
        response.setHasMore(JSON.getBoolean(json, "has_more"));
        response.setData(parseUserItems(JSON.getJsonArray(json, "data")));
        return response;
    }

    private static List<Author> parseUserItems(JSONArray jsonArray) {
        List<Author> users = new ArrayList<>();
        // A missing data array yields an empty list rather than null, so callers can iterate
        // without checks.
        if (jsonArray == null) {
            return users;
        }
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Entries that are not objects, or that parse to null, are dropped, so for [obj, 5,
            // obj] only positions 0 and 2 can appear and the list may be shorter than the array.
            if (jsonObject != null) {
                Author user = parseUserItem(jsonObject);
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }


    /**
     * follow picks between the follow and unfollow URLs; both use the same parameters and
     * listener.
     */
    public static void fetchUserContent(boolean follow, ContentRequest request, ResponseCallback<UserActionResponse> callback) {
        String url = follow ? ApiUrls.getFollowActionUrl() : ApiUrls.getUnfollowActionUrl();
        NetClient.createRequestConfig()
                .setUrl(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildContentParams(follow, request))
                .enqueue(new UserActionListener(callback));
    }

    private static Map<String, String> buildContentParams(boolean follow, ContentRequest request) {
        Map<String, String> params = new HashMap<>(16);
        String nonce = SignUtils.generateNonce();
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken(); // access_token
        params.put("partner", PartnerEncoder.encode(null));
        params.put("access_token", accessToken);
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("sdk_version", "4.9.0.5");
        params.put("vod_version", VersionUtils.getVodVersion());
        params.put("type", DeviceUtils.getClientType(InnerManager.getContext()) + "");
        params.put("os", "Android");
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        params.put("dt", DeviceUtils.getDeviceType());
        params.put("os_api", Build.VERSION.SDK_INT + "");
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        // category_name, user_id and source come straight from the request, and from_gid is added
        // only for a positive groupId, so 0 or -1 leaves it out.
        params.put("category_name", request.from);
        params.put("user_id", request.authorId);
        params.put("source", String.valueOf(request.source));
        if (request.groupId > 0) {
            params.put("from_gid", String.valueOf(request.groupId));
        }
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }

    /**
     * UserInfo is attached before it is filled and takes the code read at the top level, so the
     * response's setCode must run first; its other fields and the author come from the nested data
     * object.
     */
    static UserActionResponse parseUserActionResponse(JSONObject json) {
        UserActionResponse response = new UserActionResponse();
        response.setRawData(json);
        response.setCode(JSON.getInt(json, "code"));
        UserInfo userInfo = new UserInfo();
        response.setData(userInfo);
        JSONObject data = JSON.getJsonObject(json, "data");
        userInfo.setCode(response.getCode());
        userInfo.setUserId(JSON.getString(data, "user_id"));
        userInfo.setCreate(JSON.getBoolean(data, "create"));
        userInfo.setDescription(JSON.getString(data, "description"));
        userInfo.setAuthor(parseUserItem(JSON.getJsonObject(data, "user_info")));
        return response;
    }

    /**
     * Shared by the list parser and the action parser so both build authors the same way;
     * parseUserItems treats a null result as a skipped entry.
     */
    private static Author parseUserItem(JSONObject json) {
        return FeedItemParser.parseAuthor(json);
    }
}
