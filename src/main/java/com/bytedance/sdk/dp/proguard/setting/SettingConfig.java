package com.bytedance.sdk.dp.proguard.setting;

import org.json.JSONObject;

/**
 * The server settings: the whole "data" object and its update_time.
 */
public class SettingConfig {

    private long updateTime;
    private JSONObject json;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
