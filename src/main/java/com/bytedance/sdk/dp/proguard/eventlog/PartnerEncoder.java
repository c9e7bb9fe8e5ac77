package com.bytedance.sdk.dp.proguard.eventlog;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * The partner value requests send, and the scene and partner type events carry.
 */
public class PartnerEncoder {

    /**
     * The partner alone, or "partner.category" when a category is given; "" before the partner is
     * known.
     */
    public static String encode(String category) {
        String partner = DevInfo.sPartner == null ? "" : DevInfo.sPartner;
        return TextUtils.isEmpty(category) ? partner : partner + "." + category;
    }

    /**
     * Where the content was opened from: the source, else the category, else "sdk".
     */
    public static String getOpenScene(String category, String source) {
        if (!TextUtils.isEmpty(source)) {
            return source;
        }
        return TextUtils.isEmpty(category) ? "sdk" : category;
    }

    /**
     * "widget" for events of a content category, "sdk" for the SDK's own events.
     */
    public static String getPartnerType(String category, String source) {
        return TextUtils.isEmpty(category) && TextUtils.isEmpty(source) ? "sdk" : "widget";
    }
}
