package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 7 without video: interstitial template ads.
 */
class NonVideoAdType7 extends ExpressAdLoader {

    NonVideoAdType7(AdSlot adSlot) {
        super(adSlot, true);
    }
}
