/*
 * Receives the network outcome of a following-list request, parses the string body through
 * FeedApi.parseFeedResponse, records how long parsing took, and routes the result to the callback
 * as success or failure.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;

/**
 * Turns the raw string body into a FollowListResponse and reports exactly one outcome to the callback.
 */
final class FeedListListener extends BaseListener<String> {

    /**
     * Raw type, so onSuccess passes the parsed response without generic checks, hence the
     * unchecked suppression.
     */
    final ResponseCallback callback;

    /**
     * 初始化
     */
    FeedListListener(ResponseCallback<FollowListResponse> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(BaseRequest request, int code, String message, Throwable e) {
        // Transport errors pass their code and message through unchanged, with no response object.
        if (callback != null) {
            callback.onFailure(code, message, null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
        // With a null callback nothing is parsed or recorded.
        if (callback != null) {
            try {
                long parseStart = SystemClock.elapsedRealtime();

                FollowListResponse response = FeedApi.parseFeedResponse(JSON.build(result.data));

                // Only parse time is measured, on the monotonic elapsedRealtime clock, and
                // reported under the FollowListRsp key.
                long parseConsume = SystemClock.elapsedRealtime() - parseStart;
                NetMonitor.record("FollowListRsp", parseConsume);

                if (response.isSuccess()) {
                    callback.onSuccess(response);
                } else {
                    int code = response.getCode();
                    String message = response.getMessage();
                    // An empty server message falls back to the text ErrorMessage maps to the
                    // code.
                    if (TextUtils.isEmpty(message)) {
                        message = ErrorMessage.getErrorMessage(code);
                    }
                    callback.onFailure(code, message, response);
                }
            } catch (Throwable throwable) {
                // Any exception during parsing or delivery is reported as code -2 with its mapped
                // message and no response.
                callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
            }
        }
    }
}
