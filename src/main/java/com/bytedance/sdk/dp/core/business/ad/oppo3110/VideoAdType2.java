package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 2 with video: feed template ads.
 */
class VideoAdType2 extends ExpressAdLoader {

    VideoAdType2(AdSlot adSlot) {
        super(adSlot, false);
    }
}
