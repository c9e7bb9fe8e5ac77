package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Type 4 without video: draw ads without video: feed native ads laid out by the draw page.
 */
class NonVideoAdType4 extends NativeAdLoader {

    NonVideoAdType4(AdSlot adSlot) {
        super(adSlot, false);
    }
}
