/*
 * Fetches paged video lists from the user video list URL, either for a single mix or for an
 * author's list of mixes, and hands the parsed result to a ResponseCallback. Both fetch methods
 * build a form-encoded POST with a Salt header and the signed parameter set from
 * buildCommonParams, then add paging fields and a platform_source value (2 for the mix variant, 1
 * for the author variant). Responses arrive asynchronously through a BaseListener. The JSON body
 * is parsed into a result object, whose status decides between onSuccess and onFailure. Parse
 * errors are reported as failure code -2.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.AuthorMixListResult;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixListApi {

    /**
     * Sends user_id and mix_id only when they are positive, so passing 0 or a negative value
     * leaves that filter out of the request entirely. The callback may be null, and every place it
     * is called checks for that first. Network errors reach onFailure with no result object.
     */
    public static void fetchMixList(long mixId, int cursor, int count,
                                    long userId,
                                    ResponseCallback<MixListResult> callback) {
        String url = ApiUrls.getUserVideoListUrl();
        // The signed common parameters are set first and the call-specific fields are added on top
        // of them. Here platform_source 2 separates this request from fetchAuthorMixList, which
        // sends 1 to the same URL.
        RequestBuilder builder = NetClient.createRequestConfig().setUrl(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildCommonParams())
                .addParam("platform_source", String.valueOf(2))
                .addParam("cursor", String.valueOf(cursor))
                .addParam("count", String.valueOf(count));
        // For example, userId 0 with mixId 77 sends only mix_id=77 besides the paging fields.
        if (userId > 0) {
            builder.addParam("user_id", String.valueOf(userId));
        }
        if (mixId > 0) {
            builder.addParam("mix_id", String.valueOf(mixId));
        }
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
                    // A null or unparsable body parses to code -2, which is reported below as
                    // a failure.
                    MixListResult resp = parseMixList(JSON.build(response.data));
                    // On a non-success result the server's own msg is preferred. When msg is
                    // empty, a generic message is looked up from the code. The parsed response is
                    // still passed to onFailure so the caller can inspect it.
                    if (resp.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(resp);
                        }
                    } else {
                        int code = resp.getCode();
                        String message = resp.getMessage();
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
     * Builds a new map on every call, so each request carries a fresh nonce and timestamp. The
     * signature covers nonce, secure key and timestamp in that order. The partner value is encoded
     * with a null argument, unlike VoteApi, which passes the ad id.
     */
    private static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        // Integer division truncates the server clock to whole seconds, e.g. 1700000000987 ms
        // becomes "1700000000".
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String signature = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String accessToken = TokenManager.getInstance().getToken();
        params.put("sdk_version", "4.9.0.5");
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        params.put("partner", PartnerEncoder.encode(null));
        params.put("access_token", accessToken);
        // The screen size string is computed but not added to the params.
        String screenSize = String.format(Locale.getDefault(), "%d*%d",
                ScreenUtils.getScreenWidth(InnerManager.getContext()),
                ScreenUtils.getScreenHeight(InnerManager.getContext()));
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }

    /**
     * Package-private so other code in this package can reuse it. It reads the paging fields
     * total, cursor and has_more from the top level of the object, and the items from the "data"
     * array.
     */
    static MixListResult parseMixList(JSONObject data) {
        MixListResult result = new MixListResult();
        // The raw JSON is kept next to the parsed fields; ret, msg and req_id decide success.
        result.parseJson(data);
        result.setRawData(data);
        result.setTotal(JSON.getInt(data, "total"));
        result.setCursor(JSON.getInt(data, "cursor"));
        result.setHasMore(JSON.getBoolean(data, "has_more"));
        result.setItems(parseMixItems(JSON.getJsonArray(data, "data")));
        return result;
    }

    /**
     * Never returns null: a missing array gives an empty list. Entries that are not JSON objects
     * are skipped, so [obj, 5, obj] yields 2 items. Each object is converted by FeedItemParser.
     */
    private static List<FeedItem> parseMixItems(JSONArray data) {
        List<FeedItem> results = new ArrayList<>();
        if (data == null) {
            return results;
        }
        for (int i = 0, size = data.length(); i < size; i++) {
            JSONObject object = data.optJSONObject(i);
            if (object != null) {
                FeedItem item = FeedItemParser.parseItem(object);
                results.add(item);
            }
        }
        return results;
    }

    /**
     * Unlike fetchMixList, user_id is added unconditionally and no mix_id is sent. Paging is
     * passed through as given.
     */
    public static void fetchAuthorMixList(String userId, int cursor, int count,
                                          ResponseCallback<AuthorMixListResult> callback) {
        String url = ApiUrls.getUserVideoListUrl();
        RequestBuilder builder = NetClient.createRequestConfig().setUrl(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(buildCommonParams())
                .addParam("platform_source", String.valueOf(1))
                .addParam("cursor", String.valueOf(cursor))
                .addParam("count", String.valueOf(count))
                .addParam("user_id", userId);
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
                    // elapsedRealtime is monotonic, so the measured parse time is not affected by
                    // wall-clock changes. The duration is recorded only when parsing does not
                    // throw.
                    long dataParseTs = SystemClock.elapsedRealtime();
                    AuthorMixListResult resp = parseAuthorMixList(JSON.build(response.data));
                    dataParseTs = SystemClock.elapsedRealtime() - dataParseTs;
                    NetMonitor.record("AuthorMixRsp", dataParseTs);
                    if (resp.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(resp);
                        }
                    } else {
                        int code = resp.getCode();
                        String message = resp.getMessage();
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
     * Same layout as parseMixList, but each entry in "data" becomes an AuthorMix instead of a
     * FeedItem.
     */
    static AuthorMixListResult parseAuthorMixList(JSONObject data) {
        AuthorMixListResult result = new AuthorMixListResult();
        result.parseJson(data);
        result.setRawData(data);
        result.setTotal(JSON.getInt(data, "total"));
        result.setCursor(JSON.getInt(data, "cursor"));
        result.setHasMore(JSON.getBoolean(data, "has_more"));
        result.setItems(parseAuthorMixItems(JSON.getJsonArray(data, "data")));
        return result;
    }

    /**
     * Returns an empty list for a missing array and skips entries that are not objects, as
     * parseMixItems does.
     */
    private static List<AuthorMix> parseAuthorMixItems(JSONArray data) {
        List<AuthorMix> results = new ArrayList<>();
        if (data == null) {
            return results;
        }
        for (int i = 0, size = data.length(); i < size; i++) {
            JSONObject object = data.optJSONObject(i);
            if (object != null) {
                AuthorMix item = new AuthorMix();
                // A missing mix_id or total falls back to -1, so callers can tell absent values
                // apart from a real 0.
                item.setMixId(JSON.getLong(object, "mix_id", -1));
                item.setMixName(JSON.getString(object, "mix_name"));
                item.setTotal(JSON.getInt(object, "total", -1));
                results.add(item);
            }
        }
        return results;
    }
}
