/*
 * Drives repeated ad attempts for one ad slot on a shared Handler. The constructor subscribes to
 * the event bus and posts a first attempt after a delay read from settings. Each attempt in
 * tryShowAd does one of three things: it defers to the loop timer when the host is not showable,
 * it requests a preload and waits for a matching ApiRequest event when no ad is cached, or it
 * hands the ad to a TaskHolder. When a shown ad closes, or the posted task runs its pending
 * callback, scheduleLoop re-arms the attempt if looping is enabled. release must be called to
 * unsubscribe and drop pending runnables.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.os.Handler;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.ApiRequest;
import com.bytedance.sdk.dp.proguard.event.TaskHolder;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;

class InsertTimer {

    private final Handler handler;

    private final AdSlot adSlot;

    /**
     * Cleared only when the awake delay is -1. Once it is false, tryShowAd and scheduleLoop return
     * at once, so the timer stays idle until it is released.
     */
    private boolean enabled = true;

    /**
     * Set when no ad was cached and a preload was requested. The event listener retries only while
     * this is true, so a matching event that arrives at any other time is ignored.
     */
    private boolean waitingForAd = false;

    /**
     * canShow follows the host's visibility. showCount is a non-negative credit that lets an
     * attempt go ahead even while canShow is false.
     */
    private boolean canShow = true;
    private int showCount;

    InsertTimer(Handler handler, AdSlot adSlot) {
        this.handler = handler;
        this.adSlot = adSlot;

        EventBus.getInstance().register(interactionListener);
        scheduleShow();
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Clamps at zero: from 0, a decrease gives -1, which is reset to 0, so extra decreases cannot
     * build up a debt.
     */
    public void adjustCount(boolean increase){
        if (increase){
            showCount += 1;
        }else {
            showCount -= 1;
        }

        if (showCount < 0){
            showCount = 0;
        }
    }

    /**
     * Both runnables must be removed, or an attempt already queued on the shared handler could
     * still run after the timer is dropped.
     */
    public void release() {
        EventBus.getInstance().unregister(interactionListener);
        handler.removeCallbacks(loopRunnable);
        handler.removeCallbacks(showRunnable);
    }

    /**
     * Retries a pending attempt when an ApiRequest event arrives whose getUrl equals the slot's
     * code id. Events for other slots, a null url or a null slot are ignored.
     */
    private final EventListener interactionListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // filter
            if (!ZeusTransformUtils.instanceOf(event, ApiRequest.class)) {
                return;
            }

            String tag = ((ApiRequest) ZeusTransformUtils.preCheckCast(event, ApiRequest.class, "com.byted.dpsdkx")).getUrl();
            if (tag == null) {
                return;
            }
            if (adSlot == null) {
                return;
            }
            if (!tag.equals(adSlot.getCodeId())) {
                return;
            }

            // Both runnables are cancelled before the retry, so a timed attempt cannot run
            // alongside the one started here.
            if (waitingForAd) {
                waitingForAd = false;
                handler.removeCallbacks(loopRunnable);
                handler.removeCallbacks(showRunnable);
                tryShowAd();
            }
        }
    };

    /**
     * loopRunnable and showRunnable run the same attempt. They are kept apart so that the first
     * delay and the repeat interval can be cancelled and re-posted on their own.
     */
    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            tryShowAd();
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            tryShowAd();
        }
    };

    /**
     * The awake value is in seconds: 5 posts the first attempt 5000 ms later, while -1 disables
     * the timer for good.
     */
    private void scheduleShow() {
        int awake = SettingsManager.getInstance().getNewsInteractionAwake();
        LG.d("InsertTimerTask", "news interaction awake: " + awake);

        if (awake == -1) {
            enabled = false;
        } else {
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, awake * 1000L);
        }
    }

    private void tryShowAd() {
        if(!enabled){
            return;
        }

        // The host is neither visible nor holding a positive count, so this attempt is skipped and
        // another is tried after the loop interval.
        if (!canShow && showCount <= 0){
            LG.d("InsertTimerTask", "not can show result: " + canShow + ", " + showCount);
            scheduleLoop();
            return;
        }

        AdData data = AdManager.getInstance().getAd(adSlot);
        // No cached ad: timed attempts are cancelled and a preload is started, so the next attempt
        // comes only from the event listener.
        if (data == null) {
            waitingForAd = true;
            handler.removeCallbacks(loopRunnable);
            handler.removeCallbacks(showRunnable);

            AdManager.getInstance().preload(adSlot, 0);
        } else {
            waitingForAd = false;
            // Only onAdClose affects scheduling; the other callbacks just log.
            data.setInteractionListener(new AdData.AdInteractionListener() {
                @Override
                public void onAdShow(AdData ad) {
                    AdData wrapped = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
                    LG.d("InsertTimerTask", "onAdShow");
                }

                @Override
                public void onAdVideoBarClick(AdData ad) {
                    AdData wrapped = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
                    LG.d("InsertTimerTask", "onAdVideoBarClick");
                }

                @Override
                public void onAdClose(AdData ad) {
                    AdData wrapped = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
                    LG.d("InsertTimerTask", "onAdClose");

                    scheduleLoop();

                }

                @Override
                public void onVideoComplete(AdData ad) {
                    AdData wrapped = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
                    LG.d("InsertTimerTask", "onVideoComplete");
                }

                @Override
                public void onSkippedVideo(AdData ad) {
                    AdData wrapped = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
                    LG.d("InsertTimerTask", "onSkippedVideo");
                }
            });

            // The task carries the slot's widget hash as priority, its code id as tag and the ad
            // as payload. Its pending task re-arms the loop once it runs.
            TaskHolder task = new TaskHolder();
            task.setPriority(adSlot.getWidgetHash());
            task.setTag(adSlot.getCodeId());
            task.setPayload(data);
            task.setPendingTask(new Runnable() {
                @Override
                public void run() {
                    scheduleLoop();
                }
            });
            task.post();
        }
    }

    /**
     * Re-posts loopRunnable after the configured interval in seconds, clamped to at least zero, so
     * -3 becomes 0 and posts with no delay. When looping is off, any pending loop is cancelled
     * instead.
     */
    private void scheduleLoop() {
        if(!enabled){
            return;
        }
        LG.d("InsertTimerTask", "news interaction loop: " + SettingsManager.getInstance().isNewsInteractionLoop());
        LG.d("InsertTimerTask", "news interaction loop: " + SettingsManager.getInstance().getNewsInteractionLoopInterval());
        if (SettingsManager.getInstance().isNewsInteractionLoop()) {
            int loop = Math.max(SettingsManager.getInstance().getNewsInteractionLoopInterval(), 0);
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, loop * 1000L);
        } else {
            handler.removeCallbacks(loopRunnable);
        }
    }
}
