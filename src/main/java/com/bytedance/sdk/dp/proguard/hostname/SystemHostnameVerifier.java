/*
 * Decides whether an HTTPS host name matches its TLS session. Null input is turned away, and
 * everything else goes to the platform's default verifier.
 */
package com.bytedance.sdk.dp.proguard.hostname;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SystemHostnameVerifier implements HostnameVerifier {

    /**
     * The private constructor makes this shared instance the only one.
     */
    public static final SystemHostnameVerifier INSTANCE = new SystemHostnameVerifier();

    private SystemHostnameVerifier() {
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        sslSession = (SSLSession) ZeusTransformUtils.wrapperContextForParams(sslSession, SSLSession.class, "com.byted.dpsdkx");

        // A null host or session is rejected before the default verifier is reached.
        if (s == null || sslSession == null) {
            return false;
        }
        // delegate to the platform's hostname check instead of accepting every host
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }

}
