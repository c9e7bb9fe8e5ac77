/*
 * Sends the merged parameters as a JSON body to the settings service and hands the reply's "data"
 * object to every registered SettingsLoader. updateParams merges new parameters and calls fetch;
 * fetch does nothing unless fetching is on and a host is set. The request runs asynchronously on
 * the OkHttp client from NetClient, so loaders are called back on its thread, not the main thread.
 */
package com.bytedance.sdk.dp.proguard.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the player-settings service on the set host. With fetching on, each parameter update
 * posts the parameters and hands the reply's "data" to the loaders; with persisting on, the
 * loaders also save it for the next start. Both switches start off.
 */
public class SettingsClient {

    public static final String paramsKey = "params";

    private static final String TAG = "SettingsClient";
    private static final String PATH = "/player/settings/";
    private static volatile SettingsClient sInstance;
    private static volatile String sHost;

    /**
     * Grows with each update; a key given again overwrites its earlier value. Guarded by its own
     * lock because updates and fetches can come from different threads.
     */
    private final Map<String, Object> mParams = new HashMap<>();
    /**
     * Copy-on-write so that a loader added during a reply does not break the loop that notifies
     * loaders.
     */
    private final List<SettingsLoader> mLoaders = new CopyOnWriteArrayList<>();
    private volatile boolean mFetchEnabled;
    private volatile boolean mPersistEnabled;

    public static SettingsClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SettingsClient.class) {
                if (sInstance == null) {
                    sInstance = new SettingsClient();
                }
            }
        }
        return sInstance;
    }

    public static void setHost(String host) {
        sHost = host;
    }

    public void setFetchEnabled(boolean enabled) {
        mFetchEnabled = enabled;
    }

    public void setPersistEnabled(boolean enabled) {
        mPersistEnabled = enabled;
    }

    public void updateParams(Map<String, Object> params) {
        synchronized (mParams) {
            mParams.putAll(params);
        }
        // Parameters are kept even when this fetch returns early, so a later fetch sends all of
        // them.
        fetch();
    }

    void addLoader(SettingsLoader loader) {
        mLoaders.add(loader);
    }

    void fetch() {
        String host = sHost;
        if (!mFetchEnabled || TextUtils.isEmpty(host)) {
            return;
        }
        String body;
        synchronized (mParams) {
            // The body is built under the lock, so a concurrent update cannot change the map while
            // it is serialized.
            body = new JSONObject(mParams).toString();
        }
        Request request = new Request.Builder()
                .url("https://" + host + PATH)
                .post(RequestBody.create(MediaType.parse("application/json"), body))
                .build();
        // Failures are only logged; loaders keep whatever settings they had.
        NetClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LG.e(TAG, "settings fetch failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status or a reply without a "data" object yields null and is
                    // dropped below.
                    JSONObject data = response.isSuccessful()
                            ? new JSONObject(response.body().string()).optJSONObject("data") : null;
                    if (data == null) {
                        LG.e(TAG, "settings fetch: no data, status " + response.code());
                        return;
                    }
                    for (SettingsLoader loader : mLoaders) {
                        // mPersistEnabled is read when the reply arrives, so a switch changed
                        // while the request was out applies to this reply.
                        loader.onFetched(data, mPersistEnabled);
                    }
                } catch (Exception e) {
                    LG.e(TAG, "settings fetch: bad reply", e);
                } finally {
                    // Closes the response on every path, including the early return and a parse
                    // exception.
                    response.close();
                }
            }
        });
    }
}
