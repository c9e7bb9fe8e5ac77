/*
 * Supplies the base URL for requests: the host from IndicatorHelper when it is non-null and
 * non-empty, otherwise a fixed default address.
 */
package com.bytedance.sdk.dp.proguard.network2;

import com.bytedance.sdk.dp.proguard.config.IndicatorHelper;

public class ApiHost {

    public static String getBaseUrl() {
        String url = IndicatorHelper.instance.getHost();
        if (url != null && url.length() > 0) {
            return url;
        } else {
            return "https://content.example";
        }
    }
}
