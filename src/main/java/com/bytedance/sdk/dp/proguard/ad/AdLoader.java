package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ads of one slot from an ad SDK. Callbacks run on the main thread.
 */
public abstract class AdLoader {

    public final AdSlot adSlot;
    /** True while a preload is in flight, so AdManager starts no second one. */
    public volatile boolean loading;

    protected AdLoader(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * Loads adSlot.getAdCount() ads for one caller.
     */
    public abstract void load(Callback callback);

    /**
     * Fills AdManager's pool for adSlot, tells the host listener of the slot's code id, and posts
     * the ApiRequest event (url = code id) that pages waiting for an ad listen for.
     */
    public void preload() {
        loading = true;
        load(new Callback() {
            @Override
            public void onLoadSuccess(List<AdData> ads) {
                loading = false;
                int count = ads == null ? 0 : ads.size();
                String requestId = count > 0 ? ads.get(0).getRequestId() : null;
                AdEventReporter.getInstance().reportLoadCount(adSlot, count, null, false);
                if (ads != null) {
                    for (AdData ad : ads) {
                        AdManager.getInstance().addAd(adSlot, ad);
                    }
                }
                IDPAdListener listener = hostListener();
                if (listener != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ad_id", adSlot.getCodeId());
                    params.put("ad_count", count);
                    params.put("request_id", requestId);
                    listener.onDPAdRequestSuccess(params);
                }
                AdManager.getInstance().notifyAdsReady(adSlot);
            }

            @Override
            public void onLoadError(int code, String message) {
                loading = false;
                AdEventReporter.getInstance().reportLoadResult(adSlot, code, message, null, false);
                IDPAdListener listener = hostListener();
                if (listener != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("ad_id", adSlot.getCodeId());
                    listener.onDPAdRequestFail(code, message, params);
                }
            }
        });
    }

    private IDPAdListener hostListener() {
        return (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adSlot.getCodeId()),
                IDPAdListener.class, "com.byted.dpsdkx");
    }

    public interface Callback {
        void onLoadSuccess(List<AdData> ads);

        void onLoadError(int code, String message);
    }
}
