/*
 * Receives the reply to a like-list page request, parses it with
 * FavoriteApi.parseFavoriteVideoPage and reports a FavoriteVideoPage through a ResponseCallback.
 * Parsing time is recorded with NetMonitor under FavoriteVideoRsp. Transport errors pass through
 * unchanged, and any throw after the request succeeds is reported as -2 with a null page.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoPage;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;

final class FavoriteVideoCallback extends BaseListener<String> {
    final ResponseCallback<FavoriteVideoPage> callback;

    FavoriteVideoCallback(ResponseCallback<FavoriteVideoPage> responseCallback) {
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
        // Nothing is parsed or timed when no callback was given.
        if (this.callback != null) {
            try {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                FavoriteVideoPage page = FavoriteApi.parseFavoriteVideoPage(JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx")));
                // Recorded before the success check, so failed replies are timed too, and the span
                // excludes the network round trip.
                NetMonitor.record("FavoriteVideoRsp", SystemClock.elapsedRealtime() - elapsedRealtime);
                if (page.isSuccess()) {
                    this.callback.onSuccess(page);
                    return;
                }
                int i = page.getCode();
                String message = page.getMessage();
                // With no message, the stock text for the code is used. The page is still passed
                // along, so the caller gets its raw JSON and fields.
                if (TextUtils.isEmpty(message)) {
                    message = ErrorMessage.getErrorMessage(i);
                }
                this.callback.onFailure(i, message, page);
            } catch (Throwable th) {
                // Covers parse failures and also a throw from the caller's onSuccess, which then
                // receives this failure as well.
                this.callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
            }
        }
    }
}
