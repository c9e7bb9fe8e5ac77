package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 4 with video: draw native ads with their video.
 */
class VideoAdType4 extends NativeAdLoader {

    VideoAdType4(AdSlot adSlot) {
        super(adSlot, true);
    }
}
