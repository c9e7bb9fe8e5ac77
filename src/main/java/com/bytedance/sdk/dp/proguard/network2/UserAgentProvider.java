package com.bytedance.sdk.dp.proguard.network2;

import android.os.Build;
import android.text.TextUtils;

/**
 * The User-Agent that HeaderInterceptor puts on every request: the platform's HTTP agent plus the
 * SDK version.
 */
public class UserAgentProvider {

    private static volatile String userAgent;

    public static String getUserAgent() {
        if (userAgent == null) {
            String agent = System.getProperty("http.agent");
            if (TextUtils.isEmpty(agent)) {
                agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                        + Build.MODEL + " Build/" + Build.ID + ")";
            }
            userAgent = toAscii(agent + " DPSDK/4.9.0.5");
        }
        return userAgent;
    }

    /**
     * Header values must be printable ASCII, and device model names are not always.
     */
    private static String toAscii(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            out.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return out.toString();
    }
}
