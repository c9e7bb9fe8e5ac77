package com.bytedance.sdk.dp.proguard.ad.api;

/**
 * One image of an ad.
 */
public interface AdImage {

    String getImageUrl();
}
