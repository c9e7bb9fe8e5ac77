/*
 * OkHttp interceptor, shared as one eagerly created instance, that rewrites the headers of each
 * outgoing request before passing it down the chain. It replaces any User-Agent with the value
 * from UserAgentProvider. It then appends each entry of the map last given to setHeaders, skipping
 * entries whose key or value is empty. That map is shared state read on every request, so a later
 * setHeaders call affects all requests that follow it.
 */
package com.bytedance.sdk.dp.proguard.network3;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.network2.UserAgentProvider;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {

    private static HeaderInterceptor INSTANCE = new HeaderInterceptor();

    private Map<String, String> headers = new HashMap<>();

    public static HeaderInterceptor getInstance() {
        return INSTANCE;
    }

    private HeaderInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Chain zeusChain = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.byted.dpsdkx");
        // Removing first leaves exactly one User-Agent, because addHeader appends a value rather
        // than replacing an existing one.
        Request.Builder requestBuilder = zeusChain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentProvider.getUserAgent());

        if (headers != null && !headers.isEmpty()) {
            for (Object entryObject : headers.entrySet()) {
                Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(entryObject, Map.Entry.class, "com.byted.dpsdkx");
                String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.byted.dpsdkx");
                String value = (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "com.byted.dpsdkx");
                // TextUtils.isEmpty also treats null as empty, so null keys or values are skipped
                // instead of failing addHeader.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                // Added with addHeader, so a name already on the request ends up with two values
                // instead of being overwritten.
                requestBuilder.addHeader(key, value);
            }
        }
        return zeusChain.proceed(requestBuilder.build());
    }

    public void setHeaders(Map<String, String> headers) {
        // Replaces the whole map instead of merging into it, so earlier custom headers are
        // dropped.
        this.headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.byted.dpsdkx");
    }
}
