package com.bytedance.sdk.dp;

import android.content.Context;

import com.bytedance.sdk.dp.impl.DPSdkInstance;
import com.bytedance.sdk.dp.proguard.init.DPUpdateImpl;

/**
 * The host's entry to the SDK: start it once with a config file, then ask the factory for widgets.
 */
public final class DPSdk {

    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private DPSdk() {
    }

    /**
     * @param configPath the config file: a path on disk or an asset name
     */
    public static void start(Context context, String configPath, DPSdkConfig config, StartListener listener) {
        DPSdkInstance.getInstance().start(context, configPath, config, listener);
    }

    public static boolean isStartSuccess() {
        return DPSdkInstance.getInstance().isStartSuccess();
    }

    public static IDPWidgetFactory factory() {
        return DPSdkInstance.getInstance().factory();
    }

    /**
     * What the host may change or read after start: personal recommendation, token, its user's
     * avatar and name, reward-task info, user labels.
     */
    public static IDPUpdate update() {
        return DPUpdateImpl.getInstance();
    }
}
