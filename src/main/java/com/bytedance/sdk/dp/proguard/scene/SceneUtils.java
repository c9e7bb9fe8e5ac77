package com.bytedance.sdk.dp.proguard.scene;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.model.channel.NewsChannelData;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server settings give for a host's scene: its feed category and its news channels.
 */
public final class SceneUtils {

    private SceneUtils() {
    }

    /**
     * The scene's category, or "" when the settings give none; callers apply their own default.
     */
    public static String getCategory(String scene) {
        JSONObject config = SettingsManager.getInstance().getSceneConfig(scene);
        return config == null ? "" : config.optString("category", "");
    }

    /**
     * The scene's news channels in settings order; entries without a category are skipped.
     * Without any, one "推荐" channel on "__all__".
     */
    public static List<NewsChannelData> getChannels(String scene) {
        List<NewsChannelData> channels = new ArrayList<>();
        JSONObject config = SettingsManager.getInstance().getSceneConfig(scene);
        JSONArray array = config == null ? null : config.optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject channel = array.optJSONObject(i);
            if (channel != null && !TextUtils.isEmpty(channel.optString("category"))) {
                channels.add(new NewsChannelData(channel.optString("name"), channel.optString("category")));
            }
        }
        if (channels.isEmpty()) {
            channels.add(new NewsChannelData("\u63a8\u8350", "__all__"));
        }
        return channels;
    }
}
