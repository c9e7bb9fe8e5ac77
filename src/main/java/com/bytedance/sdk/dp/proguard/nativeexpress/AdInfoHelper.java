package com.bytedance.sdk.dp.proguard.nativeexpress;

import com.bytedance.sdk.dp.proguard.ad.ExtraInfoUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Map;

/**
 * Reads what the host's listener is told about a template ad from its media extras.
 */
class AdInfoHelper {

    /**
     * The request id, or "" when the ad or its extras have none.
     */
    static String getRequestId(TTNativeExpressAd ad) {
        Map<String, Object> extra = ad == null ? null : ad.getMediaExtraInfo();
        Object requestId = extra == null ? null : extra.get("request_id");
        return requestId == null ? "" : String.valueOf(requestId);
    }

    /**
     * A copy of the media extras (null without any), merged into every event map of the ad.
     */
    static Map<String, Object> buildAdInfo(TTNativeExpressAd ad) {
        return ad == null ? null : ExtraInfoUtils.convert(ad.getMediaExtraInfo());
    }
}
