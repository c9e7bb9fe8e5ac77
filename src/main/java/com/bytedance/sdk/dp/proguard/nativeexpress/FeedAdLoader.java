package com.bytedance.sdk.dp.proguard.nativeexpress;

import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

/**
 * Template ads of the second ad SDK loaded for one caller, outside AdManager's pool.
 */
class FeedAdLoader extends AdLoader {

    /** The latest progress of any ad of this loader (ms). */
    long currentPosition;
    long duration;

    FeedAdLoader(AdSlot adSlot) {
        super(adSlot);
    }

    @Override
    public void load(Callback callback) {
        NativeExpressAdLoader.createAdNative().loadNativeExpressAd(NativeExpressAdLoader.buildSlot(adSlot),
                new FeedLoadListener(this, new Request(adSlot, callback)));
    }

    /**
     * One caller's request: the slot it asked with and where the ads go.
     */
    static class Request {
        final AdSlot adSlot;
        final Callback callback;

        Request(AdSlot adSlot, Callback callback) {
            this.adSlot = adSlot;
            this.callback = callback;
        }
    }
}
