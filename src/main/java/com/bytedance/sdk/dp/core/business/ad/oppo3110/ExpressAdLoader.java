/*
 * Loads template ads through the openvk native loader and wraps each in ExpressAdWrapper, or in
 * InteractionExpressAd when built as interstitial. Each ad gets an EventBridge before render is
 * called, so render results reach the wrapper's inner listener. Show and click events also go to
 * AdEventReporter and, when one is registered for the slot's code id, to the host's IDPAdListener
 * with a map of ad id, request id and the ad's extras. A null ad list still reports success with
 * an empty list.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template ads (draw, feed, banner, interstitial). Each ad is rendered as soon as it is loaded;
 * its render, show, click and dismiss events go to the wrapper's listener, and show and click
 * also to the event reporter and the host's listener.
 */
class ExpressAdLoader extends OppoAdLoader {

    /**
     * NonVideoAdType7 passes true; the shown types 1 to 3 pass false.
     */
    private final boolean interstitial;

    ExpressAdLoader(AdSlot adSlot, boolean interstitial) {
        super(adSlot);
        this.interstitial = interstitial;
    }

    @Override
    public void load(final Callback callback) {
        createVfNative().loadNtExpressVn(buildSlot(), new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
                LG.d("AdLog-ExpressAdLoader", "load ad error rit: " + adSlot.getCodeId() + ", code = " + code + ", msg = " + message);
                callback.onLoadError(code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                List<AdData> result = new ArrayList<>();
                if (ads != null) {
                    for (TTNtExpressObject ad : ads) {
                        // Each ad is stamped with its own time, taken as it is wrapped.
                        long now = System.currentTimeMillis();
                        ExpressAdWrapper wrapper = interstitial ? new InteractionExpressAd(ad, now) : new ExpressAdWrapper(ad, now);
                        // The listener is set before render() so render success or failure reaches
                        // the wrapper.
                        ad.setExpressInteractionListener(new EventBridge(wrapper));
                        ad.render();
                        result.add(wrapper);
                    }
                }
                // Ads are handed over without waiting for rendering; render results arrive later
                // through EventBridge.
                callback.onLoadSuccess(result);
            }
        });
    }

    private class EventBridge implements TTNtExpressObject.ExpressNtInteractionListener {
        private final ExpressAdWrapper wrapper;

        EventBridge(ExpressAdWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void onClicked(View view, int type) {
            // The wrapper's inner listener hears the click first, then the event reporter, then
            // the host's listener if one is registered.
            wrapper.getInnerListener().onAdClicked(view, wrapper);
            AdEventReporter.getInstance().reportClick(adSlot, null, false, 1, null);
            IDPAdListener listener = hostListener();
            if (listener != null) {
                listener.onDPAdClicked(params());
            }
        }

        @Override
        public void onShow(View view, int type) {
            wrapper.getInnerListener().onAdShow(view, wrapper);
            AdEventReporter.getInstance().reportAdShow(adSlot, null, false, 1);
            IDPAdListener listener = hostListener();
            if (listener != null) {
                listener.onDPAdShow(params());
            }
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            wrapper.getInnerListener().onRenderFail(wrapper, message, code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            wrapper.getInnerListener().onRenderSuccess(wrapper, width, height);
        }

        @Override
        public void onAdDismiss() {
            wrapper.getInnerListener().onAdDismiss();
        }

        /**
         * Built fresh for each event. Extras are added last, so an extra named ad_id or request_id
         * replaces the value set above; e.g. code id "123", request id "r1" and extras {k=v} give
         * {ad_id=123, request_id=r1, k=v}.
         */
        private Map<String, Object> params() {
            Map<String, Object> params = new HashMap<>();
            params.put("ad_id", adSlot.getCodeId());
            params.put("request_id", wrapper.getRequestId());
            Map<String, Object> extra = wrapper.getExtraInfo();
            if (extra != null) {
                params.putAll(extra);
            }
            return params;
        }
    }
}
