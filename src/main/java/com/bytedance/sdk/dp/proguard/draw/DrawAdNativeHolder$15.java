/*
 * Turns video playback events for the ad at one list position into holder state, UI updates and
 * listener calls. Most events first update holder fields such as paused, skipped, playCount and
 * rebindNeeded. They then notify the drawCallback's video listener when both exist, and finally
 * the static LuckInfo listener chosen by drawPosition. Start, continue and complete run their
 * position-specific access calls only while drawCallback's current position equals the captured
 * one. The paused flag links onVideoPause to onVideoContinue and decides which access call a
 * continue makes.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;

import java.util.Map;

class DrawAdNativeHolder$15 implements AdData.AdPlayListener2 {
    final DrawAdNativeHolder holder;
    final AdData adData;
    final int position;

    DrawAdNativeHolder$15(DrawAdNativeHolder holder, AdData adData, int position) {
        AdData wrappedAdData = (AdData)ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.holder = holder;
        this.adData = wrappedAdData;
        this.position = position;
    }

    @Override
    public void onVideoLoad(AdData ad) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
    }

    @Override
    public void onVideoError(int code, int extraCode) {
        AdEventReporter reporter = AdEventReporter.getInstance();
        int scene = this.holder.adScene;
        boolean force = false;
        String extra = null;
        // The error report uses the captured adData, with a null extra string and force false.
        Map params = DrawAdNativeHolder.access$12800(this.holder, this.adData);
        reporter.reportPlayError(scene, extra, force, params);
        if (this.holder.drawCallback != null && this.holder.drawCallback.getVideoListener() != null) {
            this.holder.drawCallback.getVideoListener().onPlayError();
        }

        // Grid positions report to the grid listener, all others to the draw listener.
        IDPAdListener listener = this.holder.drawPosition != 1 && this.holder.drawPosition != 11 ? LuckInfo.sDrawAdListener : LuckInfo.sGridAdListener;
        if (listener != null) {
            // An error reaches the LuckInfo listener as a pause event, with null params.
            listener.onDPAdPlayPause(null);
        }

    }

    @Override
    public void onVideoStart(AdData ad) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
        // rebindNeeded is set on every start, whatever the position.
        this.holder.rebindNeeded = true;
        this.holder.onVideoResumed();
        // Only the currently shown position passes the ad's duration to access$11700.
        if (this.holder.drawCallback != null && this.holder.drawCallback.getCurrentPosition() == this.position) {
            DrawAdNativeHolder.access$11700(this.holder, wrappedAd.getVideoDuration(), wrappedAd);
        }

        if (this.holder.drawCallback != null) {
            this.holder.drawCallback.onItemPlay(this.holder.itemData);
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getVideoListener() != null) {
            this.holder.drawCallback.getVideoListener().onPlayStart();
        }

        IDPAdListener listener = this.holder.drawPosition != 1 && this.holder.drawPosition != 11 ? LuckInfo.sDrawAdListener : LuckInfo.sGridAdListener;
        if (listener != null) {
            listener.onDPAdPlayStart(null);
        }

    }

    @Override
    public void onVideoPause(AdData ad, long current, long duration) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
        // paused makes the next onVideoContinue take the access$13100 branch. It is cleared below
        // if the video has already completed.
        this.holder.paused = true;
        if (this.holder.commLayout != null) {
            this.holder.commLayout.showPausedState();
            DrawAdNativeHolder.access$11900(this.holder, wrappedAd);
        }

        // After completion, a pause does not count as a user pause: paused is reset and
        // access$11600 is not called with the progress values.
        if (this.holder.skipped) {
            this.holder.paused = false;
        } else {
            DrawAdNativeHolder.access$11600(this.holder, current, duration, wrappedAd);
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getVideoListener() != null) {
            this.holder.drawCallback.getVideoListener().onPlayPause();
        }

        IDPAdListener listener = this.holder.drawPosition != 1 && this.holder.drawPosition != 11 ? LuckInfo.sDrawAdListener : LuckInfo.sGridAdListener;
        if (listener != null) {
            listener.onDPAdPlayPause(null);
        }

    }

    @Override
    public void onVideoContinue(AdData ad) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
        this.holder.onVideoResumed();
        // This uses the holder's current adData rather than the captured one, and skips the call
        // when it is null.
        if (this.holder.adData != null) {
            DrawAdNativeHolder.access$12600(this.holder, this.holder.adData);
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getCurrentPosition() == this.position) {
            // Example: pause then continue on the visible item runs access$13100 and clears
            // paused. A continue with no prior pause calls access$11700 with the duration, as
            // onVideoStart does.
            if (this.holder.paused) {
                DrawAdNativeHolder.access$13100(this.holder, wrappedAd);
                this.holder.paused = false;
            } else {
                DrawAdNativeHolder.access$11700(this.holder, wrappedAd.getVideoDuration(), wrappedAd);
            }
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getVideoListener() != null) {
            this.holder.drawCallback.getVideoListener().onPlayContinue();
        }

        IDPAdListener listener = this.holder.drawPosition != 1 && this.holder.drawPosition != 11 ? LuckInfo.sDrawAdListener : LuckInfo.sGridAdListener;
        if (listener != null) {
            listener.onDPAdPlayContinue(null);
        }

    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // Both progress hooks receive the same current and duration values, in this order.
        DrawAdNativeHolder.access$11500(this.holder, current, duration);
        DrawAdNativeHolder.access$12000(this.holder, current, duration);
    }

    @Override
    public void onVideoComplete(AdData ad, long duration) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
        // skipped marks the video as finished. The tap handler and onVideoPause both read it.
        this.holder.skipped = true;
        ++this.holder.playCount;
        // playCount is also raised by onReplay, which does not check it. Example from 0: the first
        // completion makes 1 and nothing is hidden. A replay makes 2. The next completion makes 3,
        // which passes >= 2, so the count returns to 0, ad views reset and commLayout is hidden.
        if (this.holder.playCount >= 2) {
            this.holder.playCount = 0;
            this.holder.resetAdViews();
            this.holder.commLayout.setVisibility(View.GONE);
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getCurrentPosition() == this.position) {
            // The duration passed with the event is used here, not the ad's getVideoDuration.
            DrawAdNativeHolder.access$12500(this.holder, duration, wrappedAd);
        }

        if (this.holder.drawCallback != null && this.holder.drawCallback.getVideoListener() != null) {
            this.holder.drawCallback.getVideoListener().onPlayComplete();
        }

        IDPAdListener listener = this.holder.drawPosition != 1 && this.holder.drawPosition != 11 ? LuckInfo.sDrawAdListener : LuckInfo.sGridAdListener;
        if (listener != null) {
            listener.onDPAdPlayComplete(null);
        }

    }
}
