/*
 * Holds remote video-engine settings in static fields that start at fixed defaults and are
 * replaced when the setting service delivers an update. Updates arrive only after getInstance
 * builds the single instance, because its constructor subscribes to them, and only when the common
 * SDK is present. Each update is parsed into the fields, then the retry and HTTP DNS values are
 * pushed into the network layer and the engine.
 */
package com.ss.ttvideoengine.setting;

import com.bytedance.sdk.dp.proguard.settings.SettingManager;
import com.bytedance.sdk.dp.proguard.settings.UpdateListener;
import com.ss.ttvideoengine.InfoWrapper;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.net.TTHTTPNetwork;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngineSettingModel {
    public static int mHttpDnsFirst = -1;
    public static int mHttpRetryWhenFail = -1;
    public static int mMaxRetryTimeOut = -1;
    public static boolean mUseHostSelect = false;
    public static int mBufferTimeOut = 30;
    public static JSONArray mVodTopHostArray;
    public static JSONArray mVodTopHostArrayV2;
    public static int mEnableExpired = 1;
    public static int mByteVC1Enable = 0;
    public static int mHardwareEnable = 0;

    private static EngineSettingModel mInstance = null;

    /**
     * Double-checked lazy creation; the first call also registers the update listener, so later
     * calls never add another.
     */
    public static EngineSettingModel getInstance() {
        if (mInstance == null) {
            synchronized (EngineSettingModel.class) {
                if (mInstance == null) {
                    mInstance = new EngineSettingModel();
                }
            }
        }
        return mInstance;
    }

    private EngineSettingModel() {

        if (InfoWrapper.isCommonSDKExist()){
            SettingManager.addListener(new UpdateListener() {
                @Override
                public void onUpdated(JSONObject jsonObject) {
                    TTVideoEngineLog.d("EngineSettingModel", jsonObject.toString());
                    onSettingUpdated(jsonObject);
                }
            });
        }
    }

    private void onSettingUpdated(JSONObject json) {
        // A null or empty update is ignored, so every field keeps its earlier value.
        if (!(json != null && json.length() > 0)) {
            return;
        }

        // Keys missing from a non-empty update reset fields to these defaults, and the host arrays
        // become null.
        mBufferTimeOut = json.optInt(TTVideoEngineSettingModel.KEY_BUFFER_TIMEOUT,30);
        mVodTopHostArray = json.optJSONArray(TTVideoEngineSettingModel.KEY_VOD_TOP_HOST);
        mVodTopHostArrayV2 = json.optJSONArray(TTVideoEngineSettingModel.KEY_VOD_TOP_HOST_V2);

        mUseHostSelect = json.optBoolean(TTVideoEngineSettingModel.KEY_HOST_SETLECT_SWITCH);

        JSONObject jsonRetry = json.optJSONObject(TTVideoEngineSettingModel.KEY_HTTP_RETRY_WHEN_FAIL);
        // Without this object both retry fields keep their earlier values rather than resetting.
        if (jsonRetry != null) {
            mHttpRetryWhenFail = jsonRetry.optInt("is_open", -1);
            mMaxRetryTimeOut = jsonRetry.optInt("time_out_sec", -1);
        }

        mHttpDnsFirst = json.optInt(TTVideoEngineSettingModel.KEY_HTTP_DNS_FIRST, -1);
        mEnableExpired = json.optInt(TTVideoEngineSettingModel.KEY_ENABLE_EXPIRED, 1);
        mByteVC1Enable = json.optInt(TTVideoEngineSettingModel.KEY_BYTEVC1_ENABLE, 0);
        mHardwareEnable = json.optInt(TTVideoEngineSettingModel.KEY_HARDWARE_ENABLE, 0);

        TTHTTPNetwork.setMaxRetryTimeOut(mMaxRetryTimeOut);
        TTHTTPNetwork.isRetryWhenFail(mHttpRetryWhenFail);
        // Only the value 1 turns HTTP DNS first on; the default -1 or 0 turns it off.
        TTVideoEngine.setHTTPDNSFirst(mHttpDnsFirst == 1);
    }
}
