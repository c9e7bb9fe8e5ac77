/*
 * Handles "plugin" commands. It reads package name, version code, url, md5 and a wifiOnly flag
 * from the JSON payload and hands them to the plugin executor. It then reports the executor's
 * Result through onSuccess or onFailure, without calling preHandle.
 */
package com.alralin.adclog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件消息处理器，将插件信息交给插件执行器处理
 */
public class PluginHandler extends CommandHandler {
    public PluginExecutor pluginManager;

    @Override
    public String getType() {
        return "plugin";
    }

    @Override
    public boolean handle(CommandMessage message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message.payload);
        // Returns false when no executor is set, so the message counts as unhandled; every path
        // past this returns true.
        if (pluginManager == null) {
            return false;
        }
        String pluginPkgName = jsonObject.optString("packageName");
        int pluginVerCode = jsonObject.optInt("versionCode");
        String url = jsonObject.optString("url");
        String md5 = jsonObject.optString("md5");
        // wifiOnly is false when absent, and optInt likewise gives 0 for a missing versionCode.
        boolean wifiOnly = jsonObject.optBoolean("wifiOnly", false);
        pluginManager.setPlugin(pluginPkgName, pluginVerCode, url, md5, wifiOnly);
        Result response = pluginManager.execute();
        if (response.success) {
            onSuccess(message);
        } else {
            onFailure(response.code, response.message, message);
        }
        return true;
    }
}
