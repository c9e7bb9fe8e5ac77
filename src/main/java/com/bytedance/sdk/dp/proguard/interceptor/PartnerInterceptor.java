package com.bytedance.sdk.dp.proguard.interceptor;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Names the partner on every request: adds partner=&lt;partner&gt; to the query of a URL that has
 * none. A partner sent in the form or JSON body still wins on the server.
 */
public class PartnerInterceptor implements Interceptor {

    private final String partner;

    public static PartnerInterceptor create(String partner) {
        return new PartnerInterceptor(partner);
    }

    private PartnerInterceptor(String partner) {
        this.partner = partner;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // Start-up creates this before the config file is read, so an empty partner means the
        // partner known now.
        String partner = TextUtils.isEmpty(this.partner) ? DevInfo.sPartner : this.partner;
        if (TextUtils.isEmpty(partner) || url.queryParameter("partner") != null) {
            return chain.proceed(request);
        }
        HttpUrl newUrl = url.newBuilder().addQueryParameter("partner", partner).build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }
}
