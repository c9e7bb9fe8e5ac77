package com.bytedance.sdk.dp.proguard.setting;

import org.json.JSONObject;

/**
 * Receives the settings data: the cached copy when registering, then each newer one.
 */
public interface SettingListener {

    void onSettingUpdate(JSONObject json);
}
