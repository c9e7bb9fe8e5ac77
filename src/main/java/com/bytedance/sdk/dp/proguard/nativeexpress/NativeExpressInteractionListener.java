/*
 * One template ad's SDK callbacks are fanned out to up to three receivers: the entry's display
 * listener, AdEventReporter and the host's IDPAdListener. Render results reach only the display
 * listener. Show and click reach all three, and the host gets a params map built from the code id,
 * the ad's request id and its extras.
 */
package com.bytedance.sdk.dp.proguard.nativeexpress;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes one template ad's render, show and click to the entry's display listener, and show and
 * click to the event reporter and the host listener of the loader's code id.
 */
class NativeExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final AdLoader adLoader;
    final TimedAdEntry entry;
    final TTNativeExpressAd ad;
    final Map<String, Object> extras;

    /**
     * Used on the pool path; it takes the loader from the load listener that owns it.
     */
    NativeExpressInteractionListener(NativeExpressLoadListener loadListener, TimedAdEntry entry, TTNativeExpressAd ad,
                                     Map<String, Object> extras) {
        this(loadListener.adLoader, entry, ad, extras);
    }

    NativeExpressInteractionListener(AdLoader adLoader, TimedAdEntry entry, TTNativeExpressAd ad, Map<String, Object> extras) {
        this.adLoader = adLoader;
        this.entry = entry;
        this.ad = ad;
        this.extras = extras;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // The display listener is read on every event, so one attached after loading still hears
        // later events.
        AdData.AdDisplayListener listener = entry.getDisplayListener();
        if (listener != null) {
            listener.onAdClicked(view, entry);
        }
        AdEventReporter.getInstance().reportClick(adLoader.adSlot, null, false, 1, null);
        // The host listener is looked up in AdManager's listenerMap by code id on each event; none
        // registered means no host callback.
        IDPAdListener host = hostListener();
        if (host != null) {
            host.onDPAdClicked(params());
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        AdData.AdDisplayListener listener = entry.getDisplayListener();
        if (listener != null) {
            listener.onAdShow(view, entry);
        }
        AdEventReporter.getInstance().reportAdShow(adLoader.adSlot, null, false, 1);
        IDPAdListener host = hostListener();
        if (host != null) {
            host.onDPAdShow(params());
        }
    }

    /**
     * Render failures and successes are not reported and not passed to the host.
     */
    @Override
    public void onRenderFail(View view, String message, int code) {
        AdData.AdDisplayListener listener = entry.getDisplayListener();
        if (listener != null) {
            listener.onRenderFail(entry, message, code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        AdData.AdDisplayListener listener = entry.getDisplayListener();
        if (listener != null) {
            listener.onRenderSuccess(entry, width, height);
        }
    }

    private IDPAdListener hostListener() {
        // The value from the map goes through preCheckCast before it is used as an IDPAdListener.
        return (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adLoader.adSlot.getCodeId()),
                IDPAdListener.class, "com.byted.dpsdkx");
    }

    /**
     * Extras are added last, so an extras key named ad_id or request_id replaces the value set
     * above; with code id 123 and request id "" and no extras, the map is {ad_id=123,
     * request_id=""}.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", adLoader.adSlot.getCodeId());
        params.put("request_id", AdInfoHelper.getRequestId(ad));
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }
}
