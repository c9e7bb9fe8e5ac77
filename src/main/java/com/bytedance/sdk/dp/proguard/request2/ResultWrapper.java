/*
 * Holds the outcome of a request: the originating BaseRequest, data of type T, and optional status
 * code, message and response headers. It is built through create and then filled in with chainable
 * setters.
 */
package com.bytedance.sdk.dp.proguard.request2;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * 网络返回值，包裹的数据类
 */
public class ResultWrapper<T> {

    public BaseRequest request;
    public T data;
    public int code;
    public String message;
    public Map<String, String> headers;

    public static <T> ResultWrapper<T> create(BaseRequest request, T data) {
        return new ResultWrapper<T>(request, data);
    }

    private ResultWrapper(BaseRequest request, T data) {
        this.request = request;
        this.data = data;
    }

    /**
     * Returns the raw ResultWrapper type, so a chain that continues after this setter loses the
     * generic T.
     */
    public ResultWrapper setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultWrapper setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResultWrapper setHeaders(Map<String, String> headers) {
        this.headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.byted.dpsdkx");
        return this;
    }
}
