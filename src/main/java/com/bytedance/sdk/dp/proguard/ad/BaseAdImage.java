package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.ad.api.AdImage;

/**
 * An ad image without a source: no URL.
 */
public class BaseAdImage implements AdImage {

    @Override
    public String getImageUrl() {
        return null;
    }
}
