package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

/**
 * The reply to a report; only the envelope.
 */
public class ReportResponse extends BaseResponse<Void> {
}
