package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 1 with video: draw template ads.
 */
class VideoAdType1 extends ExpressAdLoader {

    VideoAdType1(AdSlot adSlot) {
        super(adSlot, false);
    }
}
