/*
 * Lazily created singleton that owns the shared OkHttpClient and a Handler on the main looper.
 * initClient builds the client with a 20 MB cache in the app cache directory, fixed timeouts, a
 * header network interceptor, a TNC interceptor and any interceptors the caller passes. If
 * initClient has not run, getOkHttpClient builds a default client on first use. Both methods
 * synchronize on the instance.
 */
package com.bytedance.sdk.dp.proguard.network2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.core.DevInfo;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.bytedance.sdk.dp.proguard.network3.HeaderInterceptor;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.network3.RequestConfigs;
import com.bytedance.sdk.dp.proguard.network3.TncInterceptor;
import com.bytedance.sdk.dp.utils.FileUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 网络客户端，包含 http 请求配置
 */
public class NetClient {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static NetClient instance;
    private OkHttpClient okHttpClient;
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces any earlier client. Application interceptors run with TncInterceptor
     * first and then the passed ones in list order, and a null list throws when it is iterated.
     */
    public synchronized void initClient(List<Interceptor> interceptors) {
        File cacheDirectory = FileUtils.getCacheDir(InnerManager.getContext());
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(cacheDirectory,
                        20 * 1024 * 1024)) // 20M 本地存储
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(HeaderInterceptor.getInstance())
                .addInterceptor(TncInterceptor.create())
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS);

        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        okHttpClient = builder.build();
    }

    private NetClient() {
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // Falls back to a setup with only the partner request-config interceptor and logs an
        // error, so callers that skipped initClient still get a client.
        if (okHttpClient == null) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(RequestConfigs.forPartner(DevInfo.sPartner));
            // getInstance returns this same object, and Java monitors are reentrant, so calling
            // the synchronized initClient here does not deadlock.
            NetClient.getInstance().initClient(interceptors);
            LG.e("NetClient", "mOkHttpClient = null");
        }
        return okHttpClient;
    }

    public static RequestBuilder createRequestConfig() {
        return new RequestBuilder();
    }

}
