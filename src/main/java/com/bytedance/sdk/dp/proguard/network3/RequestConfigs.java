package com.bytedance.sdk.dp.proguard.network3;

import com.bytedance.sdk.dp.proguard.interceptor.PartnerInterceptor;

import okhttp3.Interceptor;

/**
 * Interceptors that configure the shared client.
 */
public class RequestConfigs {

    /**
     * The partner interceptor that start-up installs, for a client built before start-up did.
     */
    public static Interceptor forPartner(String partner) {
        return PartnerInterceptor.create(partner);
    }
}
