/*
 * Requests one full-screen video ad and reports it as a one-item list, stamped with the current
 * time, as soon as the SDK says it loaded. Load errors pass straight to the callback without
 * logging.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen video ad per load, shown later with AdData.showInteraction.
 */
class FullVideoAdLoader extends OppoAdLoader {

    FullVideoAdLoader(AdSlot adSlot) {
        super(adSlot);
    }

    @Override
    public void load(final Callback callback) {
        createVfNative().loadFullVideoVs(buildSlot(), new TTVfNative.FullVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                callback.onLoadError(code, message);
            }

            @Override
            public void onFullVideoVsLoad(TTFullVideoObject ad) {
                List<AdData> result = new ArrayList<>();
                result.add(new FullVideoAdData(ad, System.currentTimeMillis()));
                callback.onLoadSuccess(result);
            }

            @Override
            public void onFullVideoCached() {
            }
        });
    }
}
