/*
 * Fetches related feed items for one content item and delivers a parsed FeedResponse through a
 * ResponseCallback. fetchFeed fills the related-content URL with gid and itemId, attaches headers,
 * the signed device and app fields from buildFeedParams, and then device_id, format and count,
 * before enqueueing. On success the body is parsed by FeedItemParser, the parse time is recorded
 * under "FeedRsp", and the response's code picks onSuccess or onFailure. Transport errors and
 * exceptions during parsing end in onFailure with no response.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RelatedFeedRequest {

    /**
     * rootGid is optional: a value of zero or below leaves root_gid out of the request entirely.
     */
    public static void fetchFeed(String category, long gid, long itemId, long rootGid,
            final ResponseCallback<FeedResponse> callback) {
        // Every outcome below is delivered through this wrapped callback, each time after a null
        // check, so a null callback silently drops results.
        final ResponseCallback<FeedResponse> c2 = (ResponseCallback<FeedResponse>) ZeusTransformUtils
                .wrapperContextForParams(
                        callback, ResponseCallback.class, "com.byted.dpsdkx");
        // The format from ApiUrls receives gid first and itemId second; String.format here uses
        // the default locale for the two numbers.
        String url = String.format(ApiUrls.getRelatedUrlFormat(), gid, itemId);

        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                                .setUrl(url), RequestBuilder.class, "com.byted.dpsdkx"))
                        .addHeader("Content-Type", "application/x-www-form-urlencoded"),
                        RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(buildFeedParams(category, rootGid)), RequestBuilder.class, "com.byted.dpsdkx"))
                .addParam("device_id", DeviceUtils.getDid()), RequestBuilder.class, "com.byted.dpsdkx"))
                .addParam("format", "json"), RequestBuilder.class, "com.byted.dpsdkx"))
                .addParam("count", "10"), RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new BaseListener<String>() {
                    // Transport failures forward the network layer's code and message unchanged,
                    // with no FeedResponse.
                    @Override
                    public void onError(BaseRequest baseRequest, int code, String message, Throwable throwable) {
                        if (c2 != null) {
                            c2.onFailure(code, message, (FeedResponse) null);
                        }

                    }

                    // Runs once the body arrives; the server's code inside the parsed
                    // FeedResponse, not the transport result, decides success.
                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
                        try {
                            // Timing starts before JSON building, so the recorded duration covers
                            // building and parsing the body but not the network call, and it is
                            // recorded only if both finish without throwing.
                            long time = SystemClock.elapsedRealtime();
                            JSONObject rspJson = JSON.build((String) ZeusTransformUtils.preCheckCast(result.data,
                                    String.class, "com.byted.dpsdkx"));
                            FeedResponse fr = FeedItemParser.parse(rspJson);
                            NetMonitor.record("FeedRsp", SystemClock.elapsedRealtime() - time);
                            // Only isSuccess() leads to onSuccess; otherwise the parsed response
                            // still goes to onFailure so the caller can read its fields.
                            if (fr.isSuccess()) {
                                if (c2 != null) {
                                    c2.onSuccess(fr);
                                }
                                return;
                            }

                            int errorCode = fr.getCode();
                            String errorMsg = fr.getMessage();
                            // Empty server messages fall back to ErrorMessage's text for the code,
                            // e.g. code 7 with no msg gives onFailure(7,
                            // ErrorMessage.getErrorMessage(7), fr).
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = ErrorMessage.getErrorMessage(errorCode);
                            }

                            if (c2 != null) {
                                c2.onFailure(errorCode, errorMsg, fr);
                            }
                        } catch (Throwable e) {
                            // Code -2 with ErrorMessage's text covers any Throwable in the block
                            // above, including one thrown by c2.onSuccess, which is then followed
                            // by this onFailure call.
                            if (c2 != null) {
                                c2.onFailure(-2, ErrorMessage.getErrorMessage(-2), (FeedResponse) null);
                            }

                        }

                    }
                });
    }

    /**
     * 构造参数
     */
    private static Map<String, String> buildFeedParams(String category, long rootGid) {
        // Collects signing, device and app fields; device_id, format and count are not in this map
        // but are added by fetchFeed after setParams.
        Map<String, String> map = new HashMap<>();

        String deviceId = DeviceUtils.getDid();
        String nonce = SignUtils.generateNonce();
        // Seconds from the server-corrected clock, e.g. 98765432 ms becomes "98765"; this exact
        // string is both signed and sent as timestamp.
        String clientTimestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The signature covers nonce, DevInfo.sSecureKey and the timestamp in that order, so nonce
        // and timestamp in the map must stay these same variables.
        String clientSign = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, clientTimestamp});
        String loginToken = TokenManager.getInstance().getToken();

        map.put("sdk_version", "4.9.0.5");
        map.put("vod_version", VersionUtils.getVodVersion());
        map.put("signature", clientSign);
        map.put("timestamp", clientTimestamp);
        map.put("nonce", nonce);
        // Unlike the dislike request, partner here is the encoded category.
        map.put("partner", PartnerEncoder.encode(category));
        map.put("access_token", loginToken);
        map.put("dt", DeviceUtils.getDeviceType());
        map.put("os_api", "" + Build.VERSION.SDK_INT);
        // ac carries the network type string read through the wrapped SDK context; the same
        // wrapped-context lookup is repeated for type and for both screen dimensions.
        map.put("ac",
                NetworkUtils.getNetworkTypeString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                        InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
        // uuid is filled from getDid and openudid from getUuid, so key names and getter names do
        // not line up; the pairing is what the request sends.
        map.put("uuid", deviceId);
        map.put("openudid", DeviceUtils.getUuid());
        // No IMSI is read: apps may not read it since Android 10.
        map.put("imsi", "");
        // The client type number becomes a string by concatenation with an empty string.
        map.put("type", DeviceUtils.getClientType((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) + "");
        map.put("os", "Android");
        map.put("os_version", DeviceUtils.getOsVersion());
        map.put("device_brand", DeviceUtils.getDeviceBrand());
        map.put("clientVersion", NumberFormatter.getClientVersion());
        // Width then height joined by '*', e.g. 1080 and 2400 give "1080*2400".
        map.put("resolution", String.format(Locale.getDefault(), "%d*%d", ScreenUtils
                .getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                        InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")), ScreenUtils
                .getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                        InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))));
        map.put("category", category);
        // Only a positive rootGid is sent; 0 or a negative value omits root_gid.
        if (rootGid > 0) {
            map.put("root_gid", String.valueOf(rootGid));
        }
        map.put("siteid", AppConfig.getInstance().getSiteId());
        return map;
    }

}
