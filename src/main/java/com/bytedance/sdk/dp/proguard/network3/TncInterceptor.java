/*
 * OkHttp interceptor that lets the AdTNCSdk library rewrite each request URL before it is sent,
 * then reports the outcome back to that library. filterRequest asks the library for a replacement
 * URL under the fixed app id and rebuilds the request only when the URL differs. Any error during
 * that step falls back to the original request. After proceeding, a successful response is
 * reported with its code and headers. An unsuccessful code or a thrown exception is reported as an
 * error, and reporting failures are swallowed while chain exceptions still reach the caller.
 */
package com.bytedance.sdk.dp.proguard.network3;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.adtnc.AdTNCSdk;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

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
            response = zeusChain.proceed(request);
            // isSuccessful covers codes 200 to 299. Any other code, such as 404, is reported as an
            // error with a message-less IOException, but the response is still returned unchanged.
            if (response.isSuccessful()) {
                reportResponse(request, response);
            } else {
                reportError(request, new IOException());
            }
            return response;
        } catch (Throwable e) {
            reportError(request, e);
            // Rethrown after reporting so the caller still sees the original failure.
            throw e;
        }
    }

    private Request filterRequest(Chain chain) {
        Chain zeusChain = (Chain) ZeusTransformUtils.wrapperContextForParams(chain, Chain.class, "com.byted.dpsdkx");
        try {
            Request request = zeusChain.request();
            HttpUrl url = request.url();
            String urlStr = url.url().toString();

            String filterUrl = AdTNCSdk.getInstance().filterUrl(appId, urlStr);
            if (!urlStr.equals(filterUrl)) {
                // newBuilder(String) resolves filterUrl against the current URL and returns null
                // if it is malformed; build() then throws, and the catch keeps the unmodified
                // request.
                HttpUrl newUrl = url.newBuilder(filterUrl).build();
                request = request.newBuilder().url(newUrl).build();
            }
            return request;
        } catch (Throwable ignored) {
        }
        // Reached only after an exception, and re-reads the untouched request from the chain.
        return zeusChain.request();
    }

    private void reportResponse(Request request, Response response) {
        // 触发域名优化库中的网络请求回调
        try {
            TNCRequest tncRequest = new TNCRequest(request.url().toString());
            TNCResponse tncResponse = new TNCResponse(response.code(), toHeaderMap(response.headers()));
            AdTNCSdk.getInstance().onResponse(appId, tncRequest, tncResponse);
        } catch (Throwable ignored) {
        }
    }

    private void reportError(Request request, Throwable throwable) {
        // 触发域名优化库中的网络请求回调
        try {
            TNCRequest tncRequest = new TNCRequest(request.url().toString());
            AdTNCSdk.getInstance().onError(appId, tncRequest, throwable);
        } catch (Throwable ignored) {
        }
    }

    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                // Repeated header names keep only their last value in the map handed to
                // TNCResponse.
                headerMap.put(headers.name(i), headers.value(i));
            }
        }
        return headerMap;
    }

}
