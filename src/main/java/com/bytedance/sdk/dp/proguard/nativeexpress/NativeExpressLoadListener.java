/*
 * Handles the result of one native express load for NativeExpressAdLoader, and both outcomes first
 * clear the loader's loading flag. On success it stores the first ad's request id on the loader
 * and caches each ad in AdManager with its load time. It attaches interaction and video listeners
 * that point back to this object and renders each ad. It then tells the host and posts an
 * ApiRequest on the EventBus, keyed by the slot code id.
 */
package com.bytedance.sdk.dp.proguard.nativeexpress;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.ApiRequest;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives load results for one NativeExpressAdLoader and passes them on to the event reporter, to
 * the ad cache in AdManager, and to the host listener registered under the slot's code id.
 */
class NativeExpressLoadListener
implements TTAdNative.NativeExpressAdListener {
    /**
     * The loader whose flags, request id and slot these callbacks read and write; the video
     * listeners created below reach the same loader through this field.
     */
    final NativeExpressAdLoader adLoader;

    NativeExpressLoadListener(NativeExpressAdLoader nativeExpressAdLoader) {
        this.adLoader = nativeExpressAdLoader;
    }

    @Override
    public void onError(int n, String string) {
        ((NativeExpressAdLoader)this.adLoader).loading = false;
        // Failures are reported with null and false as the last two arguments, the same as the
        // load-count calls below.
        AdEventReporter.getInstance().reportLoadResult(((NativeExpressAdLoader)this.adLoader).adSlot, n, string, null, false);
        // The host hears about the failure only when AdManager has a listener map and a listener
        // is registered under this slot's code id. Otherwise the error is only reported and logged.
        if (AdManager.getInstance().listenerMap != null) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId());
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdRequestFail(n, string, hashMap);
            }
        }
        LG.d("AdLog-Loader4NativeExpress", "load ad error rit: " + ((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId() + ", code = " + n + ", msg = " + string);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        list = (List)ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        ((NativeExpressAdLoader)this.adLoader).loading = false;
        // Cleared here so that the loop takes the request id from the first ad of this batch
        // instead of keeping the one from an earlier load.
        this.adLoader.requestIdSet = false;
        // A null list is reported as zero ads and returns early, so neither the host nor the
        // EventBus hears of it, and requestId keeps its earlier value.
        if (list == null) {
            AdEventReporter.getInstance().reportLoadCount(((NativeExpressAdLoader)this.adLoader).adSlot, 0, null, false);
            return;
        }
        // An empty list, unlike null, goes on: the loop does nothing and the host later gets
        // ad_count 0 with the requestId left from the earlier load.
        AdEventReporter.getInstance().reportLoadCount(((NativeExpressAdLoader)this.adLoader).adSlot, list.size(), null, false);
        LG.d("AdLog-Loader4NativeExpress", "load ad rit: " + ((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId() + ", size = " + list.size());
        for (Object object : list) {
            TTNativeExpressAd tTNativeExpressAd = (TTNativeExpressAd)ZeusTransformUtils.preCheckCast(object, TTNativeExpressAd.class, "com.byted.dpsdkx");
            if (!this.adLoader.requestIdSet) {
                ((NativeExpressAdLoader)this.adLoader).requestId = AdInfoHelper.getRequestId(tTNativeExpressAd);
                this.adLoader.requestIdSet = true;
            }
            Map<String, Object> adInfo = AdInfoHelper.buildAdInfo(tTNativeExpressAd);
            // The entry pairs the ad with its arrival time, and the same entry object is passed to
            // the interaction listener.
            TimedAdEntry timedAdEntry = new TimedAdEntry(tTNativeExpressAd, System.currentTimeMillis());
            AdManager.getInstance().addAd(((NativeExpressAdLoader)this.adLoader).adSlot, timedAdEntry);
            // The interaction listener is attached before render and the video listener after it,
            // and both get the same adInfo map that the video listener merges into each host
            // event.
            tTNativeExpressAd.setExpressInteractionListener(new NativeExpressInteractionListener(this, timedAdEntry, tTNativeExpressAd, adInfo));
            tTNativeExpressAd.render();
            tTNativeExpressAd.setVideoAdListener(new NativeExpressVideoListener(this, tTNativeExpressAd, adInfo));
        }
        if (AdManager.getInstance().listenerMap != null) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId());
            hashMap.put("ad_count", list.size());
            // Holds the first ad's request id for the whole batch, even when later ads carry
            // different ones.
            hashMap.put("request_id", ((NativeExpressAdLoader)this.adLoader).requestId);
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdRequestSuccess(hashMap);
            }
        }
        // The post happens after the host callback and only for a non-null list.
        EventBus.getInstance().post(ApiRequest.create().setUrl(((NativeExpressAdLoader)this.adLoader).adSlot.getCodeId()));
    }
}
