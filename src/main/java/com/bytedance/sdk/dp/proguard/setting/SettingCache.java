/*
 * Holds the current SettingConfig as a process-wide singleton and mirrors it into settings
 * preferences. load must run first because it sets the preferences field that persist later writes
 * through. It restores the Base64-encoded JSON and update time saved earlier. updateConfig swaps
 * in a new config, and persist writes the config on a background task. SettingPresenter reads
 * getUpdateTime to decide whether a fetched config is newer.
 */
package com.bytedance.sdk.dp.proguard.setting;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.task.BackgroundTask;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.SpProvider;

import org.json.JSONObject;

class SettingCache {

    /**
     * volatile together with the locked second null check in getInstance makes sure only one
     * instance is published across threads.
     */
    private volatile static SettingCache instance;
    private SettingConfig config;
    private SPUtils preferences;
    /**
     * Starts as the stored "update_time" preference. If load later finds a parseable config, this
     * value is replaced by the update time inside that config's JSON.
     */
    private long lastUpdateTime;

    private SettingCache() {
    }

    public static SettingCache getInstance() {
        if (instance == null) {
            synchronized (SettingCache.class) {
                if (instance == null) {
                    instance = new SettingCache();
                }
            }
        }
        return instance;
    }

    /**
     * Called once from SettingPresenter's constructor. If nothing was stored or the JSON cannot be
     * built, config stays null and only lastUpdateTime is restored.
     */
    void load() {
        preferences = SpProvider.getSettingSp();
        lastUpdateTime = preferences.getLong("update_time", 0L);
        String data = preferences.getString("cfg_data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // If the stored text is not valid Base64, the decode throws and data keeps its raw
            // value, so plain JSON stored without encoding still parses.
            data = new String(Base64.decode(data, Base64.DEFAULT));
        } catch (Throwable ignored) {
        }
        JSONObject json = JSON.build(data);
        if (json == null) {
            return;
        }
        SettingConfig config = new SettingConfig();
        // The time comes from the JSON body and not from the preference. For example, a stored
        // preference of 100 with a body "update_time" of 120 leaves lastUpdateTime at 120.
        config.setUpdateTime(JSON.getLong(json, "update_time"));
        config.setJson(json);
        this.config = config;
        // persist is false because the data was just read from preferences, so it is not written
        // back.
        updateConfig(false, null, config);
    }

    public SettingConfig getConfig() {
        return config;
    }

    /**
     * The config (replayed to listeners added later) and lastUpdateTime take the new values even
     * if older; callers compare first. Nothing is written when bizJson is null.
     */
    void updateConfig(boolean persist, JSONObject bizJson, SettingConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        lastUpdateTime = config.getUpdateTime();
        if (persist) {
            persist(config.getUpdateTime(), bizJson);
        }
    }

    public long getUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * updateTime and bizJson are captured as finals because the write runs later on the
     * TaskExecutor thread, after this method has returned.
     */
    private void persist(final long updateTime, final JSONObject bizJson) {
        if (bizJson == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    String data = bizJson.toString();
                    // The JSON is Base64-encoded here, which load reverses. Any failure during the
                    // write is swallowed, and the in-memory config is kept either way.
                    preferences.put("cfg_data", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
                    preferences.put("update_time", updateTime);
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
