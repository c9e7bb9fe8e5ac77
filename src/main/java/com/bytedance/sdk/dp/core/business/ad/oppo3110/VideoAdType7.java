package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 7 with video: interstitial template ads.
 */
class VideoAdType7 extends ExpressAdLoader {

    VideoAdType7(AdSlot adSlot) {
        super(adSlot, true);
    }
}
