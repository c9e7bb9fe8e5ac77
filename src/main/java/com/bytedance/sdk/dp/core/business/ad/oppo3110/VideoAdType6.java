package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 6 with video: full-screen video ads.
 */
class VideoAdType6 extends FullVideoAdLoader {

    VideoAdType6(AdSlot adSlot) {
        super(adSlot);
    }
}
