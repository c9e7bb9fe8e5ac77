/*
 * Forwards the token request outcome to its RequestTokenTask, passing the success flag straight
 * into complete.
 */
package com.bytedance.sdk.dp.proguard.init;

import com.bytedance.sdk.dp.proguard.dp.TokenListener;

/**
 * 请求 token 回调处理
 */

class RequestTokenCallback implements TokenListener {

    final RequestTokenTask task;

    RequestTokenCallback(RequestTokenTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success) {
        task.complete(success, true);
    }
}
