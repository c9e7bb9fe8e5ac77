/*
 * Loads native ads that the page lays out itself. With draw set it asks for a draw ad list and
 * wraps each in DrawAdWrapper, preloading its video when OppoVfUtils.shouldPreload allows;
 * otherwise it asks for a feed list and wraps each in VideoAdData. Both branches log and forward
 * errors the same way, and both report success with an empty list when the SDK returns null.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads, which the page lays out itself. draw asks for draw ads (wrapped as DrawAdWrapper,
 * their videos preloaded when settings allow); otherwise feed ads (VideoAdData).
 */
class NativeAdLoader extends OppoAdLoader {

    /**
     * The shown NonVideoAdType4 and NonVideoAdType5 both pass false.
     */
    private final boolean draw;

    NativeAdLoader(AdSlot adSlot, boolean draw) {
        super(adSlot);
        this.draw = draw;
    }

    @Override
    public void load(final Callback callback) {
        if (draw) {
            createVfNative().loadDrawVfList(buildSlot(), new TTVfNative.DrawVfListener() {
                @Override
                public void onError(int code, String message) {
                    logError(code, message);
                    callback.onLoadError(code, message);
                }

                @Override
                public void onDrawVfLoad(List<TTDrawVfObject> ads) {
                    List<AdData> result = new ArrayList<>();
                    if (ads != null) {
                        for (TTDrawVfObject ad : ads) {
                            // Preloading starts before the ad is handed to the callback.
                            if (OppoVfUtils.shouldPreload(ad)) {
                                OppoVfUtils.preloadVideo(ad);
                            }
                            // Each ad is stamped with its own time, taken as it is wrapped.
                            result.add(new DrawAdWrapper(ad, System.currentTimeMillis()));
                        }
                    }
                    callback.onLoadSuccess(result);
                }
            });
        } else {
            createVfNative().loadVfList(buildSlot(), new TTVfNative.VfListener() {
                @Override
                public void onError(int code, String message) {
                    logError(code, message);
                    callback.onLoadError(code, message);
                }

                @Override
                public void onVfListLoad(List<TTVfObject> ads) {
                    List<AdData> result = new ArrayList<>();
                    if (ads != null) {
                        for (TTVfObject ad : ads) {
                            result.add(new VideoAdData(ad, System.currentTimeMillis()));
                        }
                    }
                    callback.onLoadSuccess(result);
                }
            });
        }
    }

    /**
     * Logs the slot's code id with the SDK's error code and message at debug level.
     */
    private void logError(int code, String message) {
        LG.d("AdLog-NativeAdLoader", "load ad error rit: " + adSlot.getCodeId() + ", code = " + code + ", msg = " + message);
    }
}
