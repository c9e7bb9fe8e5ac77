package com.bytedance.sdk.dp.proguard.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player settings as last received: the saved copy at load, then what SettingsClient fetches.
 */
public class SettingsLoader {

    private static final String SP_NAME = "dpsdk_player_settings";
    private static final String KEY_SETTINGS = "settings";

    public volatile JSONObject settings;

    private final SPUtils mSp;
    private final SettingsClient mClient;
    private volatile SettingsObserver mObserver;

    private SettingsLoader(Context context) {
        mSp = new SPUtils(context, SP_NAME);
        mClient = SettingsClient.getInstance(context);
    }

    /**
     * Throws when the saved copy is not JSON.
     */
    public static SettingsLoader load(Context context) throws JSONException {
        SettingsLoader loader = new SettingsLoader(context);
        String saved = loader.mSp.getString(KEY_SETTINGS, "");
        if (!TextUtils.isEmpty(saved)) {
            loader.settings = new JSONObject(saved);
        }
        loader.mClient.addLoader(loader);
        return loader;
    }

    /**
     * On: ask the client for fresh settings now. Off: settings come only with the client's
     * fetches after parameter updates.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        if (autoUpdate) {
            mClient.fetch();
        }
    }

    /**
     * The observer hears mode 0 at once when a saved copy was loaded, and after each update.
     */
    public void setObserver(SettingsObserver observer) {
        mObserver = observer;
        if (observer != null && settings != null) {
            observer.oNotify(0);
        }
    }

    void onFetched(JSONObject fetched, boolean persist) {
        if (persist) {
            mSp.put(KEY_SETTINGS, fetched.toString());
        }
        settings = fetched;
        SettingsObserver observer = mObserver;
        if (observer != null) {
            observer.oNotify(0);
        }
    }
}
