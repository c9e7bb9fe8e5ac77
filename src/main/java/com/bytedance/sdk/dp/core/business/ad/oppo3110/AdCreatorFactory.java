/*
 * Chooses which ad loader to build for a request, branching first on whether the ad is a video and
 * then on its integer type, and gives each loader the AdSlot. Any pair with no matching branch
 * yields null, so callers must check the result.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdCreator;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

public class AdCreatorFactory implements AdCreator {

    @Override
    public AdLoader createLoader(boolean video, int type, AdSlot adSlot, IDPAdListener listener) {
        if (!video) {
            if (type == 1) {
                return new NonVideoAdType1(adSlot);
            } else if (type == 2) {
                return new NonVideoAdType2(adSlot);
            } else if (type == 3) {
                return new NonVideoAdType3(adSlot);
            } else if (type == 4) {
                return new NonVideoAdType4(adSlot);
            } else if (type == 5) {
                return new NonVideoAdType5(adSlot);
            } else if (type == 7) {
                return new NonVideoAdType7(adSlot);
            }
        } else {
            if (type == 1) {
                return new VideoAdType1(adSlot);
            } else if (type == 4) {
                return new VideoAdType4(adSlot);
            } else if (type == 2) {
                return new VideoAdType2(adSlot);
            } else if (type == 6) {
                return new VideoAdType6(adSlot);
            } else if (type == 7) {
                return new VideoAdType7(adSlot);
            }
        }

        return null;
    }
}
