package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 3 without video: banner template ads.
 */
class NonVideoAdType3 extends ExpressAdLoader {

    NonVideoAdType3(AdSlot adSlot) {
        super(adSlot, false);
    }
}
