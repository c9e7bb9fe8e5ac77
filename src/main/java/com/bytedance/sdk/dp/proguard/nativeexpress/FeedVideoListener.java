/*
 * Turns playback callbacks from one feed express ad into reporter events and host notifications.
 * Each callback reaches the FeedAdLoader through the owning FeedLoadListener. onProgressUpdate
 * writes the loader's currentPosition and duration, and the pause and complete handlers read them
 * back later, so those values are only as fresh as the last progress callback. Start, pause,
 * continue and complete each build a new map with ad_id, request_id, optional timing keys and then
 * the per-ad extras. The map goes to the IDPAdListener found in AdManager's listener map. Video
 * errors reach only the reporter.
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

/**
 * Forwards playback for one feed ad in the same way as NativeExpressVideoListener. The differences
 * are that reporter calls carry the code id of the request's slot and pass true. The host
 * listener is still looked up by the loader's slot code id.
 */
class FeedVideoListener
implements TTNativeExpressAd.ExpressVideoAdListener {
    /**
     * The ad whose playback this listener follows; the request id on each forwarded event is read
     * from this ad rather than from the loader.
     */
    final TTNativeExpressAd ad;
    /**
     * Per-ad info merged last into each host map, so any key it shares with ad_id, request_id or
     * the timing keys replaces the earlier value; when null, nothing is merged.
     */
    final Map extras;
    /**
     * Gives access to the FeedAdLoader (slot, position, duration) and to the request whose slot
     * supplies the code id passed to the reporter.
     */
    final FeedLoadListener feedLoadListener;

    FeedVideoListener(FeedLoadListener feedLoadListener, TTNativeExpressAd tTNativeExpressAd, Map map) {
        // Both the ad and the extras pass through ZeusTransformUtils before being stored, and the
        // fields keep the returned objects.
        tTNativeExpressAd = (TTNativeExpressAd)ZeusTransformUtils.wrapperContextForParams(tTNativeExpressAd, TTNativeExpressAd.class, "com.byted.dpsdkx");
        map = (Map)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.byted.dpsdkx");
        this.feedLoadListener = feedLoadListener;
        this.ad = tTNativeExpressAd;
        this.extras = map;
    }

    /**
     * Retry clicks and onVideoLoad are ignored.
     */
    public void onClickRetry() {
    }

    /**
     * Values stay on the loader until the next progress callback, so a later pause or complete
     * reports whatever the last update stored; for example, a call with 3000 and 15000 makes a
     * following pause carry position 3000 and duration 15000.
     */
    public void onProgressUpdate(long l, long l2) {
        ((FeedAdLoader)this.feedLoadListener.adLoader).currentPosition = l;
        ((FeedAdLoader)this.feedLoadListener.adLoader).duration = l2;
    }

    public void onVideoAdComplete() {
        AdEventReporter adEventReporter = AdEventReporter.getInstance();
        // The reporter's code id comes from the request's own slot and is null when the request
        // has none, while the host lookup below uses the loader's slot, so the two ids can differ.
        String s = this.feedLoadListener.request.adSlot != null ? this.feedLoadListener.request.adSlot.getCodeId() : null;
        // Every reporter call in this class passes true and -1 as its last two arguments.
        adEventReporter.reportVideoComplete(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot, s, true, -1);
        // With no listener map the event is only reported; a map with no entry for this code id
        // has the same effect.
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            // Complete sends the loader's last stored duration; a complete that arrives before any
            // progress update sends whatever the loader held before.
            AdEventUtils.putDuration(((FeedAdLoader)this.feedLoadListener.adLoader).duration, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayComplete(hashMap);
            }
        }
    }

    /**
     * Continue carries no timing keys, only ad_id, request_id and the extras.
     */
    public void onVideoAdContinuePlay() {
        AdEventReporter adEventReporter = AdEventReporter.getInstance();
        String s = this.feedLoadListener.request.adSlot != null ? this.feedLoadListener.request.adSlot.getCodeId() : null;
        adEventReporter.reportVideoContinue(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot, s, true, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayContinue(hashMap);
            }
        }
    }

    public void onVideoAdPaused() {
        AdEventReporter adEventReporter = AdEventReporter.getInstance();
        String s = this.feedLoadListener.request.adSlot != null ? this.feedLoadListener.request.adSlot.getCodeId() : null;
        adEventReporter.reportVideoPause(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot, s, true, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("ad_id", ((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            AdEventUtils.putDuration(((FeedAdLoader)this.feedLoadListener.adLoader).duration, hashMap);
            // Pause is the only event that also carries the position, taken together with the
            // duration from the last progress update.
            AdEventUtils.putPosition(((FeedAdLoader)this.feedLoadListener.adLoader).currentPosition, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayPause(hashMap);
            }
        }
    }

    public void onVideoAdStartPlay() {
        AdEventReporter adEventReporter = AdEventReporter.getInstance();
        String s = this.feedLoadListener.request.adSlot != null ? this.feedLoadListener.request.adSlot.getCodeId() : null;
        adEventReporter.reportVideoStart(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot, s, true, -1);
        if (AdManager.getInstance().listenerMap != null) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("ad_id", ((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId());
            hashMap.put("request_id", AdInfoHelper.getRequestId(this.ad));
            // Start puts a fixed duration of 0 instead of the loader's stored value, so a duration
            // left from an earlier playback is not reused.
            AdEventUtils.putDuration(0L, hashMap);
            if (this.extras != null) {
                hashMap.putAll(this.extras);
            }
            IDPAdListener iDPAdListener = (IDPAdListener)ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
            if (iDPAdListener != null) {
                iDPAdListener.onDPAdPlayStart(hashMap);
            }
        }
    }

    /**
     * Both error codes are dropped, and the host listener gets no callback for errors.
     */
    public void onVideoError(int n, int n2) {
        AdEventReporter adEventReporter = AdEventReporter.getInstance();
        String s = this.feedLoadListener.request.adSlot != null ? this.feedLoadListener.request.adSlot.getCodeId() : null;
        adEventReporter.reportVideoError(((FeedAdLoader)this.feedLoadListener.adLoader).adSlot, s, true, -1);
    }

    public void onVideoLoad() {
    }
}
