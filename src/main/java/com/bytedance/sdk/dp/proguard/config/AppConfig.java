/*
 * Holds the host's config, read once by load and again by update, as one ConfigData. read turns
 * the file or asset into UTF-8 text, or null on any failure; parse turns that text into
 * ConfigData, or null when it is not JSON. The getters read whichever ConfigData is current and
 * return null while there is none. load must run before update, because it stores the context and
 * path that update reuses.
 */
package com.bytedance.sdk.dp.proguard.config;

import android.content.Context;

import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Loads the host's config file: a JSON object with site_id, partner, secure_key and app_id. The
 * path is a file on disk, or else an asset of the host app.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Context context;
    private String path;
    /**
     * Replaced as a whole, never changed in place, so a reader on another thread sees either the
     * old or the new config.
     */
    private volatile ConfigData config;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context, String path) {
        this.context = context;
        this.path = path;
        // A missing or non-JSON file leaves config null, and every getter then returns null.
        config = parse(read(context, path));
    }

    /**
     * Reads the file again, so a config the host rewrote after start is picked up.
     */
    public void update() {
        // Before load the path is null and update does nothing.
        if (path != null) {
            ConfigData data = parse(read(context, path));
            // A reread that fails keeps the previous config instead of clearing it.
            if (data != null) {
                config = data;
            }
        }
    }

    public ConfigData getConfig() {
        return config;
    }

    public String getSiteId() {
        return config == null ? null : config.siteId;
    }

    public String getLiveKey() {
        return config == null ? null : config.liveKey;
    }

    public String getLiveSecret() {
        return config == null ? null : config.liveSecret;
    }

    public String getDrawAdCodeId() {
        return config == null ? null : config.drawAdCodeId;
    }

    public String getDrawNativeAdCodeId() {
        return config == null ? null : config.drawNativeAdCodeId;
    }

    private static ConfigData parse(String text) {
        JSONObject json = JSON.build(text);
        if (json == null) {
            return null;
        }
        ConfigData data = new ConfigData();
        // Each key absent from the JSON becomes null, not an empty string.
        data.siteId = JSON.getString(json, "site_id", null);
        data.partner = JSON.getString(json, "partner", null);
        data.secureKey = JSON.getString(json, "secure_key", null);
        data.appId = JSON.getString(json, "app_id", null);
        data.liveKey = JSON.getString(json, "live_key", null);
        data.liveSecret = JSON.getString(json, "live_secret", null);
        data.drawAdCodeId = JSON.getString(json, "draw_ad_code_id", null);
        data.drawNativeAdCodeId = JSON.getString(json, "draw_native_ad_code_id", null);
        return data;
    }

    private static String read(Context context, String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops when read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LG.e("AppConfig", "config file read failed: " + path, e);
            return null;
        } finally {
            // Runs on success and on failure; in is still null when opening threw.
            IOUtil.closeIOQuietly(in);
        }
    }
}
