package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 1 without video: draw template ads.
 */
class NonVideoAdType1 extends ExpressAdLoader {

    NonVideoAdType1(AdSlot adSlot) {
        super(adSlot, false);
    }
}
