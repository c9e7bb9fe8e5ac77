package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 5 without video: feed native ads.
 */
class NonVideoAdType5 extends NativeAdLoader {

    NonVideoAdType5(AdSlot adSlot) {
        super(adSlot, false);
    }
}
