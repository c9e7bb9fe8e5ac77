// Stand-in for the ad-domain routing library (outside code, not served by any registry). Without its
// routing service a URL keeps its host, unless the Java system property dpsdk.host names one (e.g.
// "http://127.0.0.1:8780"): then the same path and query go to that host. Reports are not kept.
package com.bytedance.sdk.adtnc;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;

import java.net.URI;

public class AdTNCSdk {

    private static final AdTNCSdk INSTANCE = new AdTNCSdk();

    public static AdTNCSdk getInstance() {
        return INSTANCE;
    }

    public String filterUrl(String appId, String url) {
        String host = System.getProperty("dpsdk.host");
        if (host == null || host.trim().isEmpty() || url == null) {
            return url;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        try {
            URI uri = new URI(url);
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            return host + path + query;
        } catch (Exception e) {
            return url;
        }
    }

    public void onResponse(String appId, TNCRequest request, TNCResponse response) {
    }

    public void onError(String appId, TNCRequest request, Throwable error) {
    }
}
