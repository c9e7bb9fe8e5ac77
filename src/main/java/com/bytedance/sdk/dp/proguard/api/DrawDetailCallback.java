/*
 * Turns the reply to a draw-detail request into ResponseCallback calls. Transport errors pass
 * their code and text straight through. A parsed reply goes to onSuccess or onFailure by its own
 * success flag, and anything thrown while handling it becomes code -2.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;

final class DrawDetailCallback extends BaseListener<String> {
    /**
     * May be null, and every call through it is guarded, but the reply is still parsed when it is
     * null.
     */
    final ResponseCallback<DataResponse> callback;

    DrawDetailCallback(ResponseCallback<DataResponse> responseCallback) {
        this.callback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdkx");
    }

    @Override
    public void onError(BaseRequest baseRequest, int i, String str, Throwable th) {
        if (this.callback != null) {
            this.callback.onFailure(i, str, null);
        }
    }

    @Override
    public void onSuccess(BaseRequest baseRequest, ResultWrapper<String> resultWrapper) {
        try {
            // Anything thrown while building the JSON or the DataResponse lands in the catch below
            // and is reported as -2.
            DataResponse response = DrawDetailApi.parseDrawDetail(JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx")));
            if (response.isSuccess()) {
                if (this.callback != null) {
                    this.callback.onSuccess(response);
                }
                return;
            }
            int i = response.getCode();
            String message = response.getMessage();
            // A failed reply with an empty msg falls back to the stock text for its ret code. The
            // parsed response is still passed along, so the caller can read its req_id.
            if (TextUtils.isEmpty(message)) {
                message = ErrorMessage.getErrorMessage(i);
            }
            if (this.callback != null) {
                this.callback.onFailure(i, message, response);
            }
        } catch (Throwable th) {
            if (this.callback != null) {
                this.callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
            }
        }
    }
}
