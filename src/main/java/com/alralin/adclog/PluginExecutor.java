package com.alralin.adclog;

import android.content.Context;

import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.io.File;

/**
 * Fetches a plugin package into the plugin directory (as packageName_versionCode.apk) and checks
 * its md5; installing it is the plug-in framework's part, not this SDK's.
 */
public class PluginExecutor {

    private final Context context;
    private final File dir;
    private String packageName;
    private int versionCode;
    private String url;
    private String md5;
    private boolean wifiOnly;

    public PluginExecutor(Context context, File dir) {
        this.context = context;
        this.dir = dir;
    }

    public void setPlugin(String packageName, int versionCode, String url, String md5, boolean wifiOnly) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.url = url;
        this.md5 = md5;
        this.wifiOnly = wifiOnly;
    }

    public Result execute() {
        if (wifiOnly && !"wifi".equals(NetworkUtils.getNetworkTypeString(context))) {
            return new Result(false, 3, "非WiFi网络");
        }
        return PatchExecutor.fetch(url, md5, new File(dir, packageName + "_" + versionCode + ".apk"));
    }
}
