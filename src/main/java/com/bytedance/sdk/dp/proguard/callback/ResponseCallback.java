package com.bytedance.sdk.dp.proguard.callback;

/**
 * 接口请求回调
 */
public interface ResponseCallback<T> {
    /**
     * 成功回调
     *
     * @param data 回传数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     * @param data 数据
     */
    void onFailure(int code, String msg, T data);
}
