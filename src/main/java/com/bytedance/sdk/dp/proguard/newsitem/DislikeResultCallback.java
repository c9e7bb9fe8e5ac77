/*
 * Receives the response of a dislike report. onSuccess and onFailure cast the raw object to
 * BaseResponse and forward to handleSuccess or handleFailure. Success removes the item from the
 * fragment's adapter and shows the dislike toast; failure leaves the list unchanged and shows a
 * request-failed toast. The listener, the item and the activity all come through the
 * DislikeReportCallback passed to the constructor.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;

class DislikeResultCallback implements ResponseCallback {
    final DislikeReportCallback reportCallback;

    DislikeResultCallback(DislikeReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void onFailure(int code, String message, Object obj) {
        handleFailure(code, message, (BaseResponse<Object>) ZeusTransformUtils.preCheckCast(obj, BaseResponse.class, "com.byted.dpsdkx"));
    }

    @Override
    public void onSuccess(Object object) {
        handleSuccess((BaseResponse<Object>) ZeusTransformUtils.preCheckCast(object, BaseResponse.class, "com.byted.dpsdkx"));
    }

    public void handleSuccess(BaseResponse<Object> response) {
        // Removal waits for the server's success, unlike the inline popup path, which removes the
        // item at once.
        reportCallback.listener.fragment.newsAdapter.removeItem(reportCallback.item);
        ToastUtils.show(reportCallback.activity, ZeusTransformUtils.getResources(reportCallback.activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_dislike_toast, "string", "ttdp_dislike_toast")));
    }

    public void handleFailure(int code, String message, BaseResponse<Object> response) {
        // The code, message and response are not read, so every failure shows the same tip.
        ToastUtils.show(reportCallback.activity, ZeusTransformUtils.getResources(reportCallback.activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_request_fail_tip, "string", "ttdp_request_fail_tip")));
    }
}
