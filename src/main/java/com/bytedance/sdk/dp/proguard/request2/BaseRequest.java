/*
 * Fluent base for describing an HTTP request: URL, headers, string parameters, a JSON body, retry
 * counters, a tag and timing fields. The type parameter T stands for the concrete subclass, so
 * every setter returns this cast to T and chained calls keep the subclass type. Failures are
 * delivered to a listener by posting to the main handler of NetClient.
 */
package com.bytedance.sdk.dp.proguard.request2;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseRequest> {

    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected JSONObject body;

    protected int maxRetries = 0;
    protected int retryCount = 0;

    protected Object tag;

    protected long startTime = -1;
    protected long endTime = -1;

    protected long responseTime = -1;

    public BaseRequest() {
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    public T setHeaders(Map<String, String> headers) {
        // Replaces the map outright, so later addHeader calls put into whatever map was passed
        // here.
        this.headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.byted.dpsdkx");
        return (T) this;
    }

    public T addHeader(String key, String value) {
        if (headers == null) {
            // Created lazily as a LinkedHashMap so headers keep insertion order; adding the same
            // key twice overwrites the earlier value.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public T setParams(Map<String, String> params) {
        // Replaces the map outright, so later addParam calls put into whatever map was passed
        // here.
        this.params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx");
        return (T) this;
    }

    public T addParam(String key, String value) {
        if (params == null) {
            // Created lazily as a LinkedHashMap so parameters keep insertion order; a repeated key
            // overwrites its earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return (T) this;
    }

    public T setBody(JSONObject body) {
        this.body = body;
        return (T) this;
    }

    /**
     * A null listener posts nothing. Otherwise onError runs later on NetClient's main handler, not
     * on the calling thread.
     */
    public void notifyFailure(BaseListener listener, final int code, final String msg,
                              final Throwable throwable) {
        if (listener == null) {
            return;
        }
        NetClient.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Passes this request to the listener so it can tell which request failed.
                    listener.onError(BaseRequest.this, code, msg, throwable);
                }
            }
        });
    }
}
