/*
 * Forwards playback callbacks for one ad loaded by NativeExpressLoadListener to the event reporter
 * and to the host IDPAdListener registered under the loader's slot code id. Position and duration
 * are kept on the NativeExpressAdLoader, not on this object: onProgressUpdate writes them, and
 * pause and complete read them. The load listener gives each ad of a batch a listener that points
 * at the same loader, so these timing fields are shared across those ads. Host maps hold ad_id and
 * the ad's own request id, with any extras added on top.
 */
package com.bytedance.sdk.dp.proguard.nativeexpress;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.report.AdEventUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.Map;

class NativeExpressVideoListener
implements TTNativeExpressAd.ExpressVideoAdListener {
    /**
     * The request id for each host event is read from this ad, so it can differ from the loader's
     * requestId, which holds the first ad's id of the batch.
     */
    final TTNativeExpressAd ad;
    /**
     * Built by the load listener from the ad's info and merged last, so its keys override those
     * put before it; when null, the merge is skipped.
     */
    final Map extras;
    /**
     * The route to the shared loader; the listener map key always comes from that loader's slot.
     */
    final NativeExpressLoadListener loadListener;

    NativeExpressVideoListener(NativeExpressLoadListener nativeExpressLoadListener, TTNativeExpressAd tTNativeExpressAd, Map map) {
        tTNativeExpressAd = (TTNativeExpressAd)ZeusTransformUtils.wrapperContextForParams(tTNativeExpressAd, TTNativeExpressAd.class, "com.byted.dpsdkx");
        map = (Map)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdkx");
        this.loadListener = nativeExpressLoadListener;
        this.ad = tTNativeExpressAd;
        this.extras = map;
    }

    /**
     * Retry clicks and onVideoLoad do nothing.
     */
    public void onClickRetry() {
    }

    /**
     * Ads from one batch that play at the same time overwrite each other's values here: if ad A
     * reports 5000 and 20000 and then ad B reports 1000 and 8000, a pause from A carries position
     * 1000 and duration 8000.
     */
    public void onProgressUpdate(long l, long l2) {
        ((NativeExpressAdLoader)this.loadListener.adLoader).currentPosition = l;
        ((NativeExpressAdLoader)this.loadListener.adLoader).duration = l2;
    }

    /**
     * The express path gives the reporter no code id and passes false. The feed path passes
     * the request's code id and true.
     */
    public void onVideoAdComplete() {
        // Each reporter call in this listener passes -1 as its last argument.
        AdEventReporter.getInstance().reportVideoComplete(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot, null, false, -1);
        // With no listener map, or no listener registered for the code id, the event is only
        // reported.
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            // Complete sends the last stored duration but no position.
            AdEventUtils.putDuration(((NativeExpressAdLoader)this.loadListener.adLoader).duration, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayComplete(hashMap);
            }
        }
    }

    public void onVideoAdContinuePlay() {
        // Continue sends no timing keys at all.
        AdEventReporter.getInstance().reportVideoContinue(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot, null, false, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayContinue(hashMap);
            }
        }
    }

    public void onVideoAdPaused() {
        AdEventReporter.getInstance().reportVideoPause(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot, null, false, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            AdEventUtils.putDuration(((NativeExpressAdLoader)this.loadListener.adLoader).duration, hashMap);
            // Only pause adds the position, taken from the last progress update together with the
            // duration.
            AdEventUtils.putPosition(((NativeExpressAdLoader)this.loadListener.adLoader).currentPosition, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayPause(hashMap);
            }
        }
    }

    public void onVideoAdStartPlay() {
        AdEventReporter.getInstance().reportVideoStart(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot, null, false, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("ad_id", ((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            // Start sends a fixed duration of 0 instead of the loader's stored value.
            AdEventUtils.putDuration(0L, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayStart(hashMap);
            }
        }
    }

    public void onVideoError(int n, int n2) {
        // Both error codes are discarded, and the host is not told of the error.
        AdEventReporter.getInstance().reportVideoError(((NativeExpressAdLoader)this.loadListener.adLoader).adSlot, null, false, -1);
    }

    public void onVideoLoad() {
    }
}
