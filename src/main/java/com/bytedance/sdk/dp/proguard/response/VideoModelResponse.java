package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;

/**
 * The reply to a video model request; the model is the data.
 */
public class VideoModelResponse extends BaseResponse<ActionInfo> {
}
