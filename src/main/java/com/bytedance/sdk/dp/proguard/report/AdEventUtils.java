package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

/**
 * Fills the maps handed to the host's ad listener. Times are in milliseconds.
 */
public class AdEventUtils {

    /**
     * ad_id (the slot's code id), request_id (the ad's) and, with a feed item, its group_id.
     */
    public static void fillCommon(Map<String, Object> params, AdSlot slot, AdData ad, FeedItem feed) {
        if (params == null) {
            return;
        }
        if (slot != null) {
            params.put("ad_id", slot.getCodeId());
        }
        if (ad != null) {
            params.put("request_id", ad.getRequestId());
        }
        if (feed != null) {
            params.put("group_id", feed.getGroupId());
        }
    }

    public static void putDuration(long duration, Map<String, Object> params) {
        if (params != null) {
            params.put("video_duration", duration);
        }
    }

    public static void putPosition(long position, Map<String, Object> params) {
        if (params != null) {
            params.put("video_position", position);
        }
    }
}
