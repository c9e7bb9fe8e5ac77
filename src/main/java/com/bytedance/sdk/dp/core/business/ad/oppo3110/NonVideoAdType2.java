package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 2 without video: feed template ads.
 */
class NonVideoAdType2 extends ExpressAdLoader {

    NonVideoAdType2(AdSlot adSlot) {
        super(adSlot, false);
    }
}
