/*
 * Delivers the result of a follow or unfollow request: the string body is parsed by
 * FeedApi.parseUserActionResponse and sent to the callback as success, or as failure with a code
 * and message.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.response.UserActionResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;

final class UserActionListener extends BaseListener<String> {

    final ResponseCallback callback;

    /**
     * 初始化
     */
    UserActionListener(ResponseCallback<UserActionResponse> callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onError(BaseRequest request, int code, String message, Throwable e) {
        // Network-level failures are forwarded as they are, without a response.
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
        // Unlike the other listeners, parsing happens even when callback is null, so each delivery
        // checks it separately.
        try {
            UserActionResponse response = FeedApi.parseUserActionResponse(JSON.build(result.data));
            if (response.isSuccess()) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            } else {
                int code = response.getCode();
                String message = response.getMessage();
                // When the server gives no message, the text mapped from the code is used instead.
                if (TextUtils.isEmpty(message)) {
                    message = ErrorMessage.getErrorMessage(code);
                }
                if (callback != null) {
                    callback.onFailure(code, message, response);
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                // Parse or delivery exceptions collapse to code -2 with its mapped message and no
                // response.
                callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
            }
        }
    }
}
