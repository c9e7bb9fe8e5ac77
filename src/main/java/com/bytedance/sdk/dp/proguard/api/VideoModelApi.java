/*
 * Fetches playback details for one video from the video-model endpoint and delivers a
 * VideoModelResponse through a ResponseCallback. requestVideoModel sends a form-encoded request
 * with a salt header and a parameter map built by buildParams from signing, token, device and
 * network data. The listener parses the reply with parseVideoModel, records the parse time with
 * NetMonitor, and routes the outcome by isSuccess. The token, the server-adjusted clock and the
 * site id are read from shared singletons at call time, so each request carries their state at
 * that moment.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoModelApi {

    /**
     * Asynchronous: the result comes later through callback. partner is encoded before sending,
     * while videoId goes out as given.
     */
    public static void requestVideoModel(String partner, String videoId, final ResponseCallback<VideoModelResponse> callback) {
        final ResponseCallback wrapped = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.byted.dpsdkx");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig().setUrl(ApiUrls.getVideoModelUrl()), RequestBuilder.class, "com.byted.dpsdkx")).addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdkx")).addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx")).setParams(buildParams(partner, videoId)), RequestBuilder.class, "com.byted.dpsdkx")).enqueue(new BaseListener<String>() {
            private final ResponseCallback listenerCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrapped, ResponseCallback.class, "com.byted.dpsdkx");

            @Override
            public void onError(BaseRequest baseRequest, int code, String message, Throwable throwable) {
                // A transport failure keeps the network layer's code and message and has no parsed
                // response to attach.
                if (listenerCallback != null) {
                    listenerCallback.onFailure(code, message, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest baseRequest, ResultWrapper<String> resultWrapper) {
                try {
                    // The timing covers only JSON building and parsing. It uses elapsedRealtime,
                    // so wall-clock changes cannot skew it.
                    long startTime = SystemClock.elapsedRealtime();
                    JSONObject json = JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx"));
                    VideoModelResponse response = VideoModelApi.parseVideoModel(json);
                    NetMonitor.record("VideoModelRsp", SystemClock.elapsedRealtime() - startTime);
                    // Whether a reply succeeded is decided by the response object, not by a code
                    // comparison here.
                    if (response.isSuccess()) {
                        if (listenerCallback != null) {
                            listenerCallback.onSuccess(response);
                        }
                    } else {
                        int ret = response.getCode();
                        String msg = response.getMessage();
                        // An empty server msg is replaced by the stock text for the same code, so
                        // the failure still carries readable text.
                        if (TextUtils.isEmpty(msg)) {
                            msg = ErrorMessage.getErrorMessage(ret);
                        }
                        if (listenerCallback != null) {
                            listenerCallback.onFailure(ret, msg, response);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception during parsing, or from the caller's onSuccess, is reported as
                    // -2 with no response.
                    if (listenerCallback != null) {
                        listenerCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                    }
                }
            }
        });
    }

    /**
     * The top-level keys ret, msg and req_id differ from the short-URL reply's names. The whole
     * data object is kept as raw data next to the extracted fields, so keys not copied here stay
     * reachable. When no data object is present, the response has no data.
     */
    static VideoModelResponse parseVideoModel(JSONObject data) {
        VideoModelResponse res = new VideoModelResponse();
        res.setCode(JSON.getInt(data, "ret"));
        res.setMessage(JSON.getString(data, "msg"));
        res.setRequestId(JSON.getString(data, "req_id"));
        JSONObject dataValue = JSON.getJsonObject(data, "data");
        if (dataValue != null) {
            ActionInfo info = new ActionInfo();
            info.setRawData(dataValue);
            info.setStatus(JSON.getInt(dataValue, "status"));
            info.setMessage(JSON.getString(dataValue, "message"));
            info.setEnableSsl(JSON.getBoolean(dataValue, "enable_ssl"));
            info.setVideoId(JSON.getString(dataValue, "video_id"));
            // The duration is read as a double defaulting to 0.0 and then narrowed to float. For
            // example, 12.345678901 becomes about 12.345679.
            info.setVideoDuration(Double.valueOf(JSON.getDouble(dataValue, "video_duration", 0.0d)).floatValue());
            info.setMediaType(JSON.getString(dataValue, "media_type"));
            info.setFallbackApi(JSON.getString(dataValue, "fallback_api"));
            info.setKeySeed(JSON.getString(dataValue, "key_seed"));
            res.setData(info);
        }
        return res;
    }

    /**
     * The signature covers only the nonce, the secure key and the timestamp. The same nonce and
     * timestamp strings are sent alongside it so the other side can recompute it, while the key
     * itself is not among the params.
     */
    private static Map<String, String> buildParams(String partner, String videoId) {
        Map<String, String> params = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        // Server-adjusted milliseconds are truncated to whole seconds by integer division:
        // 12345678 ms gives "12345".
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000L);
        String sign = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String token = TokenManager.getInstance().getToken();
        params.put("signature", sign);
        params.put("sdk_version", "4.9.0.5");
        params.put("vod_version", VersionUtils.getVodVersion());
        // Concatenating with an empty string turns the int into its decimal text.
        params.put("os_api", "" + Build.VERSION.SDK_INT);
        params.put("dt", DeviceUtils.getDeviceType());
        // The application context is wrapped and cast before each use; this happens separately for
        // ac and type.
        params.put("ac", NetworkUtils.getNetworkTypeString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
        params.put("type", "" + DeviceUtils.getClientType((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
        params.put("os", "Android");
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("device_brand", DeviceUtils.getDeviceBrand());
        params.put("clientVersion", NumberFormatter.getClientVersion());
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);
        // Only partner is encoded. Every other value is put in as its source returns it.
        params.put("partner", PartnerEncoder.encode(partner));
        params.put("access_token", token);
        params.put("video_id", videoId);
        params.put("siteid", AppConfig.getInstance().getSiteId());
        return params;
    }
}
