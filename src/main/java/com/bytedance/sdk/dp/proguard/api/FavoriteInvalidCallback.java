/*
 * Turns the reply to a batch-unlike request into a VideoListModel and reports it through a
 * ResponseCallback. The model keeps the raw JSON, fail_count, clean_count and each readable id
 * from fail_group_ids. The time spent building it is recorded with NetMonitor under
 * FavoriteInvalidRsp. Transport errors pass straight through, and any throw in the success path
 * becomes code -2 with a null model.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.VideoListModel;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

final class FavoriteInvalidCallback extends BaseListener<String> {
    final ResponseCallback<VideoListModel> callback;

    FavoriteInvalidCallback(ResponseCallback<VideoListModel> responseCallback) {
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
        // With no callback, the reply is not parsed at all and nothing is recorded.
        if (this.callback != null) {
            try {
                // Timing starts here, so the value recorded below covers only parsing and model
                // building, not the network round trip.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                JSONObject json = JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx"));
                VideoListModel videoListModel = new VideoListModel();
                videoListModel.setJson(json);
                videoListModel.setFailCount(JSON.getInt(json, "fail_count"));
                videoListModel.setCleanCount(JSON.getInt(json, "clean_count"));
                JSONArray jsonArray = JSON.getJsonArray(json, "fail_group_ids");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // getString also turns numeric entries into text, so ["12", "x", 34]
                            // adds 12 and 34. "x" fails Long parsing and is dropped by the inner
                            // catch without failing the whole reply.
                            videoListModel.addFailGroupId(Long.valueOf(jsonArray.getString(i)));
                        } catch (Throwable th) {
                        }
                    }
                }
                NetMonitor.record("FavoriteInvalidRsp", SystemClock.elapsedRealtime() - elapsedRealtime);
                // The model's success flag decides the outcome. The timing above is recorded for
                // both outcomes.
                if (videoListModel.isSuccess()) {
                    this.callback.onSuccess(videoListModel);
                    return;
                }
                int code = videoListModel.getCode();
                String message = videoListModel.getMessage();
                // An empty message falls back to the stock text for the code, and the filled model
                // still goes to the caller.
                if (TextUtils.isEmpty(message)) {
                    message = ErrorMessage.getErrorMessage(code);
                }
                this.callback.onFailure(code, message, videoListModel);
            } catch (Throwable error) {
                // Also reached when the caller's onSuccess throws, so that caller then gets
                // onFailure(-2) after its success call.
                this.callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
            }
        }
    }
}
