/*
 * Builds and sends the signed settings request and converts the reply into a SettingResponse for
 * the ResponseCallback that SettingPresenter passes in. buildParams assembles the form parameters
 * from device, network, token, clock and SettingProvider data. The enqueue listener feeds the body
 * text through parseResponse. Its result goes to onSuccess when isSuccess holds and to onFailure
 * otherwise, and every exception in that path is reported as code -2.
 */
package com.bytedance.sdk.dp.proguard.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingRequester {

    public static void requestSettings(final ResponseCallback<SettingResponse> wrapperCallback) {
        // The callback is captured here and null-checked before each use, so passing null just
        // drops the outcome.
        ResponseCallback responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrapperCallback, ResponseCallback.class, "com.byted.dpsdkx");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig().setUrl("https://stream-sdk.feedcoopapi.com/config/stream/v1"), RequestBuilder.class, "com.byted.dpsdkx")).addHeader("Content-Type", "application/x-www-form-urlencoded").addHeader("Salt", SignUtils.getSalt()).setParams(buildParams()).enqueue(new BaseListener<String>() {
            @Override
            public void onError(BaseRequest request, int code, String message, Throwable throwable) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, null);
                }
            }

            @Override
            public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
                try {
                    // The body string is turned into a JSONObject by JSON.build and mapped into a
                    // SettingResponse. Anything thrown while parsing or reading it is caught
                    // below.
                    SettingResponse response = parseResponse(JSON.build((String) ZeusTransformUtils.preCheckCast(result.data, String.class, "com.byted.dpsdkx")));
                    // The try block also covers the callback's own onSuccess, so an exception
                    // thrown by the receiver is reported back to it as failure -2.
                    if (response.isSuccess()) {
                        if (responseCallback != null) {
                            responseCallback.onSuccess(response);
                        }
                    } else {
                        int code = response.getCode();
                        String message = response.getMessage();
                        // The server message is used when present. When it is empty, the text
                        // comes from ErrorMessage for the returned code.
                        if (TextUtils.isEmpty(message)) {
                            message = ErrorMessage.getErrorMessage(code);
                        }
                        if (responseCallback != null) {
                            responseCallback.onFailure(code, message, response);
                        }
                    }
                } catch (Throwable e) {
                    if (responseCallback != null) {
                        // Every exception maps to the same -2 code and message, and no response
                        // object is passed.
                        responseCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                    }
                }
            }
        });
    }

    /**
     * Later puts overwrite earlier ones under the same key. The SettingProvider params are added
     * after the fixed fields, so they can replace any of them, including "signature" or
     * "timestamp".
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        String nonce = SignUtils.generateNonce();
        // ServerClock milliseconds are cut to whole seconds by integer division; for example,
        // 12,345,678 ms becomes "12345".
        String ts = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The signature covers the nonce, SignUtils.SIGN_KEY and the timestamp in that order. The
        // same nonce and ts strings are sent as "nonce" and "timestamp" below.
        String sign = SignUtils.sign(new String[]{nonce, SignUtils.SIGN_KEY, ts});

        String accessToken = TokenManager.getInstance().getToken();
        // This reads the provider set on SettingPresenter, which must be in place before this
        // call.
        String channel = SettingPresenter.getInstance().getConfig().getPartner();
        String osVersion = DeviceUtils.getOsVersion();
        String type = "" + DeviceUtils.getClientType((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        String osType = "Android";
        String netType = NetworkUtils.getNetworkTypeString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        String deviceType = DeviceUtils.getDeviceType();
        String osApi = "" + Build.VERSION.SDK_INT;

        params.put("partner", channel);
        params.put("access_token", accessToken);
        params.put("os_version", osVersion);
        params.put("sdk_version", "4.9.0.5");
        params.put("type", type);
        params.put("os", osType);
        params.put("ac", netType);
        params.put("dt", deviceType);
        params.put("os_api", osApi);
        params.put("signature", sign);
        params.put("timestamp", ts);
        params.put("nonce", nonce);
        // These four keys are always sent, as empty strings unless the provider params set them.
        params.put("ouid", "");
        params.put("app_name", "");
        params.put("user_id", "");
        params.put("channel", "");
        // Each provider param is copied one by one, and putAll below copies the same map again.
        // The result is the same entries either way.
        for (Object key : SettingPresenter.getInstance().getConfig().getParams().keySet()) {
            String k = (String) ZeusTransformUtils.preCheckCast(key, String.class, "com.byted.dpsdkx");
            params.put(k, SettingPresenter.getInstance().getConfig().getParams().get(k));
        }

        if (SettingPresenter.getInstance().getConfig() != null) {
            params.putAll(SettingPresenter.getInstance().getConfig().getParams());
        }

        // This runs after the provider params, so when the provider is enabled
        // "client_feature_values" is always "redpacket", whatever the params held.
        if (SettingPresenter.getInstance().getConfig().isEnabled()) {
            params.put("client_feature_values", "redpacket");
        }

        // "disable_abtest" is added only when the flag is set; otherwise the key is absent, not
        // "0".
        if (DevInfo.sDisableABTest) {
            params.put("disable_abtest", "1");
        }
        return params;
    }


    /**
     * Missing fields are read through the JSON helpers, giving "ret" as the code, "msg" as the
     * message and "req_id" as the request id.
     */
    static SettingResponse parseResponse(JSONObject json) {
        SettingResponse response = new SettingResponse();

        response.setCode(JSON.getInt(json, "ret"));
        response.setMessage(JSON.getString(json, "msg"));
        response.setRequestId(JSON.getString(json, "req_id"));

        // The whole "data" object becomes the config JSON that listeners receive. Its
        // "update_time" is the value SettingPresenter compares against the cache.
        final JSONObject settingConfig = JSON.getJsonObject(json, "data");
        SettingConfig config = new SettingConfig();
        config.setUpdateTime(JSON.getLong(settingConfig, "update_time"));
        config.setJson(settingConfig);
        response.setData(config);

        return response;
    }
}
