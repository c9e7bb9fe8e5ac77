/*
 * Wraps the SDK start. It stamps the start time in DPSdkStartHelper, logs a register-start event,
 * and hands the work to SdkInitManager with a listener that records the outcome before passing it
 * on to the host's listener. It then logs how long the call took. isStartSuccess reads the
 * recorded flag, which stays false until a completion arrives.
 */
package com.bytedance.sdk.dp.impl;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.impl.plugin.DPSdkApiReporter;
import com.bytedance.sdk.dp.proguard.init.SdkInitManager;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONObject;

/**
 * Runs the host's start through SdkInitManager and remembers its outcome.
 */
public class DPSdkInstance {

    private static final DPSdkInstance INSTANCE = new DPSdkInstance();

    private final IDPWidgetFactory factory = new DPWidgetFactoryImpl();
    private volatile boolean startSuccess;

    public static DPSdkInstance getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String configPath, DPSdkConfig config, final DPSdk.StartListener listener) {
        DPSdkStartHelper.sStartTime = SystemClock.elapsedRealtime();
        report("video_plugin_register_start", "start_time", System.currentTimeMillis());
        SdkInitManager.getInstance().start(context, configPath, config, new DPSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String message) {
                // The flag is stored before the host is told, so the host's callback already finds
                // isStartSuccess equal to isSuccess.
                startSuccess = isSuccess;
                if (listener != null) {
                    listener.onStartComplete(isSuccess, message);
                }
            }
        });
        // The cost is measured when SdkInitManager.start returns, so it covers only the work done
        // during this call, which may end before the completion listener fires.
        report("video_plugin_register_finish", "cost", SystemClock.elapsedRealtime() - DPSdkStartHelper.sStartTime);
    }

    /**
     * Called when this SDK version may not run; there is no other version to fall back to, so
     * the start fails as a class-load failure.
     */
    public void reStartFallback() {
        SdkInitManager.getInstance().finishInit(false, "类加载失败");
    }

    public boolean isStartSuccess() {
        return startSuccess;
    }

    public IDPWidgetFactory factory() {
        return factory;
    }

    private static void report(String eventName, String key, long value) {
        JSONObject params = new JSONObject();
        JSON.putLong(params, key, value);
        DPSdkApiReporter.getInstance().addEventParams(eventName, params);
    }
}
