/*
 * Each template ad in a successful batch is wrapped in a TimedAdEntry stamped with its load time,
 * wired to its interaction and video listeners, rendered, and collected. The load count or error
 * is reported against the loader's slot before the request's callback hears the outcome.
 */
package com.bytedance.sdk.dp.proguard.nativeexpress;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands one request's template ads to its caller, each rendered, with its show and click sent on by
 * NativeExpressInteractionListener and its video events by FeedVideoListener.
 */
class FeedLoadListener implements TTAdNative.NativeExpressAdListener {

    final AdLoader adLoader;
    final FeedAdLoader.Request request;

    /**
     * Reports use this loader's adSlot rather than request.adSlot; both come from the same slot in
     * FeedAdLoader.load.
     */
    FeedLoadListener(FeedAdLoader adLoader, FeedAdLoader.Request request) {
        this.adLoader = adLoader;
        this.request = request;
    }

    @Override
    public void onError(int code, String message) {
        // The failure is reported even when no callback was given; a null callback then only skips
        // the notice.
        AdEventReporter.getInstance().reportLoadResult(adLoader.adSlot, code, message, null, true);
        if (request.callback != null) {
            request.callback.onLoadError(code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null list is not an error: zero is reported and the callback gets an empty list
        // through onLoadSuccess.
        List<AdData> ads = new ArrayList<>();
        if (list != null) {
            for (Object object : list) {
                TTNativeExpressAd ad = (TTNativeExpressAd) ZeusTransformUtils.preCheckCast(object, TTNativeExpressAd.class, "com.byted.dpsdkx");
                Map<String, Object> adInfo = AdInfoHelper.buildAdInfo(ad);
                // The load time becomes both the entry's create time and its express id.
                TimedAdEntry entry = new TimedAdEntry(ad, System.currentTimeMillis());
                // The interaction listener is set before render() so the render callbacks have a
                // listener to reach.
                ad.setExpressInteractionListener(new NativeExpressInteractionListener(adLoader, entry, ad, adInfo));
                ad.render();
                ad.setVideoAdListener(new FeedVideoListener(this, ad, adInfo));
                ads.add(entry);
            }
        }
        // The count is the number of wrapped entries, one per ad in the SDK's list.
        AdEventReporter.getInstance().reportLoadCount(adLoader.adSlot, ads.size(), null, true);
        if (request.callback != null) {
            request.callback.onLoadSuccess(ads);
        }
    }
}
