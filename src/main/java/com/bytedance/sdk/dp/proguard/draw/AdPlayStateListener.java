/*
 * Turns the draw ad player's lifecycle callbacks into UI updates on DrawVideoAdHolder3, play
 * events for reporting, footer notifications and host listener calls. The callbacks share state
 * with the holder's other listeners. isPaused decides whether a resume is reported as a continue
 * or as a fresh start. isShakeBlocked, set on completion, suppresses the next pause report.
 * playCount hides the cards on every second completion. Play events are reported only when the
 * listener's current position equals the position given at construction, so other items report
 * none.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;

class AdPlayStateListener implements AdData.AdPlayListener2 {
    final DrawVideoAdHolder3 owner;
    final AdData adData;
    final int position;

    AdPlayStateListener(DrawVideoAdHolder3 owner, AdData adData, int position) {
        AdData wrappedAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.owner = owner;
        this.adData = wrappedAdData;
        this.position = position;
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        AdEventReporter.getInstance().reportVideoError(owner.adContext, owner.drawItem.getGroupId(), true, owner.getClickType(adData));
        if (!(owner.listener == null || owner.listener.getFooterInfo() == null)) {
            owner.listener.getFooterInfo().onAdError();
        }
        // A position2 of 1 or 11 selects the grid listener and any other value the draw listener.
        // Both are static LuckInfo fields and may be null.
        IDPAdListener listener = owner.position2 == 1 || owner.position2 == 11
                ? LuckInfo.sGridAdListener
                : LuckInfo.sDrawAdListener;
        if (listener != null) {
            // A playback error reaches the host as a play pause with a null map.
            listener.onDPAdPlayPause(null);
        }
    }

    @Override
    public void onVideoStart(AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.isCardShown = true;
        // The button animation and shake visibility start at progress 0 against the video's full
        // duration, and onProgressUpdate then advances them.
        owner.updateButtonAnimation(0, 0);
        owner.updateShakeVisibility(0L, data.getVideoDuration());
        owner.refreshCommLayout();
        if (owner.listener != null && owner.listener.getCurrentPosition() == position) {
            owner.reportPlayStart(data.getVideoDuration(), data);
        }
        if (owner.listener != null) {
            owner.listener.onItemsChanged(owner.drawItem);
        }
        if (!(owner.listener == null || owner.listener.getFooterInfo() == null)) {
            owner.listener.getFooterInfo().onAdPlay();
        }
        IDPAdListener listener = owner.position2 == 1 || owner.position2 == 11
                ? LuckInfo.sGridAdListener
                : LuckInfo.sDrawAdListener;
        if (listener != null) {
            listener.onDPAdPlayStart(null);
        }
    }

    @Override
    public void onVideoPause(AdData data, long position, long duration) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.isPaused = true;
        if (owner.commLayout != null) {
            owner.commLayout.showPausedState();
            owner.resetShakeAnimation();
        }
        // After a completion, isShakeBlocked is true. The pause then goes unreported, and isPaused
        // is cleared again, so the next onVideoContinue reports a start rather than a continue.
        if (!owner.isShakeBlocked) {
            // Here position and duration are the callback's playback values, and they shadow the
            // item position field.
            owner.reportPlayPause(position, duration, data);
        } else {
            owner.isPaused = false;
        }
        if (!(owner.listener == null || owner.listener.getFooterInfo() == null)) {
            owner.listener.getFooterInfo().onAdPause();
        }
        IDPAdListener listener = owner.position2 == 1 || owner.position2 == 11
                ? LuckInfo.sGridAdListener
                : LuckInfo.sDrawAdListener;
        if (listener != null) {
            listener.onDPAdPlayPause(null);
        }
    }

    @Override
    public void onVideoContinue(AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.refreshCommLayout();
        if (owner.adData != null) {
            owner.bindVideoPlayer(owner.adData);
        }
        if (owner.listener != null && owner.listener.getCurrentPosition() == position) {
            // A resume after a reported pause sends a continue event and clears the flag. Without
            // an earlier pause, a start event is sent instead.
            if (owner.isPaused) {
                owner.reportPlayContinue(data);
                owner.isPaused = false;
            } else {
                owner.reportPlayStart(data.getVideoDuration(), data);
            }
        }
        if (!(owner.listener == null || owner.listener.getFooterInfo() == null)) {
            owner.listener.getFooterInfo().onAdContinue();
        }
        IDPAdListener listener = owner.position2 == 1 || owner.position2 == 11
                ? LuckInfo.sGridAdListener
                : LuckInfo.sDrawAdListener;
        if (listener != null) {
            listener.onDPAdPlayContinue(null);
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // Runs on each progress tick and advances the state that onVideoStart set up at zero.
        owner.updateButtonAnimation(current, duration);
        owner.updateShakeVisibility(current, duration);
    }

    @Override
    public void onVideoComplete(AdData data, long position) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.isShakeBlocked = true;
        owner.playCount++;
        // Example: the first completion makes playCount 1 and the cards stay. The second makes it
        // 2, so it resets to 0 and the cards and comm layout are hidden. A retry in
        // AdPlayCompleteListener also adds to this count.
        if (owner.playCount >= 2) {
            owner.playCount = 0;
            owner.hideCards();
            owner.commLayout.setVisibility(View.GONE);
        }
        // this.position is the item index. The bare position is the callback's playback position,
        // which is passed on to the completion report.
        if (owner.listener != null && owner.listener.getCurrentPosition() == this.position) {
            owner.reportPlayComplete(position, data);
        }
        if (!(owner.listener == null || owner.listener.getFooterInfo() == null)) {
            owner.listener.getFooterInfo().onAdComplete();
        }
        IDPAdListener listener = owner.position2 == 1 || owner.position2 == 11
                ? LuckInfo.sGridAdListener
                : LuckInfo.sDrawAdListener;
        if (listener != null) {
            listener.onDPAdPlayComplete(null);
        }
    }

    @Override
    public void onVideoLoad(AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
    }
}
