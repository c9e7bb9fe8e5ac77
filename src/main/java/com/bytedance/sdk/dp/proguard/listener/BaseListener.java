/*
 * Base request listener with no-op start, success and error hooks and a default String result
 * type; it records the elapsed-realtime timestamp at construction and again on each touch.
 */
package com.bytedance.sdk.dp.proguard.listener;

import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;

public abstract class BaseListener<T> {

    protected long lastUpdateTime = 0;

    public BaseListener() {
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    public Class<?> getType() {
        return String.class;
    }

    public void onStart(BaseRequest request) {

    }

    public void onSuccess(BaseRequest request, ResultWrapper<T> result) {

    }

    public void onError(BaseRequest request, int responseCode, String errorInfo, Throwable error) {
    }

    public void touch(BaseRequest request) {
        lastUpdateTime = SystemClock.elapsedRealtime();
    }
}
