package com.bytedance.sdk.dp.proguard.settings;

import com.bytedance.sdk.dp.proguard.setting.SettingListener;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SpProvider;

import org.json.JSONObject;

/**
 * Typed access to the server settings, kept up to date through SettingPresenter, and to the
 * settings the user makes on the device.
 */
public class SettingsManager implements SettingListener {

    private static volatile SettingsManager instance;

    /**
     * The latest settings "data" object; null until the cache or the server gave one.
     */
    private volatile JSONObject settings;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers for updates; SettingPresenter loads the cached settings and replays them at once.
     */
    public static void init() {
        SettingPresenter.getInstance().addListener(getInstance());
    }

    @Override
    public void onSettingUpdate(JSONObject json) {
        if (json != null) {
            settings = json;
            LG.d("SettingsManager", "settings updated, update_time = " + json.optLong("update_time"));
        }
    }

    /**
     * 1 when the user allows personal recommendations (the default), 0 when not.
     */
    public void setPersonalRecStatus(int status) {
        SpProvider.getDefault().put("personal_rec_status", status);
    }

    public int getPersonalRecStatus() {
        return SpProvider.getDefault().getInt("personal_rec_status", 1);
    }
}
