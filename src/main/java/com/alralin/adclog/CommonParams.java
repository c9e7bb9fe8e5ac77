/*
 * Builds the shared request parameters: app id, device id and the fixed platform value android.
 * buildParams returns a new HashMap on each call, so callers may change it freely.
 */
package com.alralin.adclog;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用参数构建器
 * 返回包含应用ID、设备ID和平台信息的参数映射
 */
public final class CommonParams implements ParamsProvider {
    public final String appId;
    public final String deviceId;

    public CommonParams(String appId, String deviceId) {
        this.appId = appId;
        this.deviceId = deviceId;
    }

    @Override
    public Map<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("aid", this.appId);
        map.put("device_id", this.deviceId);
        map.put("device_platform", "android");
        return map;
    }
}
