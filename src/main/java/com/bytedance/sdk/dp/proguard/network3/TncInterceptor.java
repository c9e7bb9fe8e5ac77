package com.bytedance.sdk.dp.proguard.network3;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.dp.proguard.da.Headers;
import com.bytedance.sdk.dp.proguard.da.HttpUrl;
import com.bytedance.sdk.dp.proguard.da.Interceptor;
import com.bytedance.sdk.dp.proguard.da.Request;
import com.bytedance.sdk.dp.proguard.da.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 域名优化拦截器
 */
public class TncInterceptor implements Interceptor {

    private String appId;

    public static TncInterceptor create() {
        return new TncInterceptor("YOUR_TNC_APP_ID");
    }

    private TncInterceptor(String appId) {
        this.appId = appId;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Chain zeusChain = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.byted.dpsdkx");
        Request request = filterRequest(zeusChain);
        Response response = null;
        try {
            // Failures are reported and then rethrown unchanged, so callers still see the original
            // exception.
            response = zeusChain.a(request);
            if (response.d()) {
                reportResponse(request, response);
            } else {
                reportError(request, new IOException());
            }
            return response;
        } catch (Throwable e) {
            reportError(request, e);
            throw e;
        }
    }

    /**
     * Any failure here falls back to the unmodified request from the chain, so URL filtering can
     * never block a call.
     */
    private Request filterRequest(Chain chain) {
        Chain zeusChain = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.byted.dpsdkx");
        try {
            Request request = zeusChain.a();
            HttpUrl url = request.a();
            String urlStr = url.a().toString();

            String filterUrl = AdTNCSdk.getInstance().filterUrl(appId, urlStr);
            // The request is rebuilt only when AdTNCSdk returns a different URL.
            if (!urlStr.equals(filterUrl)) {
                HttpUrl newUrl = url.e(filterUrl).c();
                request = request.e().a(newUrl).a();
            }
            return request;
        } catch (Throwable ignored) {
        }
        return zeusChain.a();
    }

    /**
     * Errors here are swallowed so that reporting never changes the result of the request.
     */
    private void reportResponse(Request request, Response response) {
        // 触发域名优化库中的网络请求回调
        try {
            TNCRequest tncRequest = new TNCRequest(request.a().toString());
            TNCResponse tncResponse = new TNCResponse(response.c(), toHeaderMap(response.g()));
            AdTNCSdk.getInstance().onResponse(appId, tncRequest, tncResponse);
        } catch (Throwable ignored) {
        }
    }

    private void reportError(Request request, Throwable throwable) {
        // 触发域名优化库中的网络请求回调
        try {
            TNCRequest tncRequest = new TNCRequest(request.a().toString());
            AdTNCSdk.getInstance().onError(appId, tncRequest, throwable);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Always returns a map, empty when headers is null or has no entries. A repeated header name
     * keeps its last value.
     */
    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers != null && headers.a() > 0) {
            for (int i = 0; i < headers.a(); i++) {
                headerMap.put(headers.a(i), headers.b(i));
            }
        }
        return headerMap;
    }

}
