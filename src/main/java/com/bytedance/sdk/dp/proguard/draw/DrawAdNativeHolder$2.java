/*
 * Handles the replay and close actions for one AdData. onReplay raises playCount and resets the
 * ad, play and timer views. It clears paused and skipped and restarts via access$11700 only when
 * access$13500 returns false. onClose does nothing.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawAdNativeHolder$2 implements AdData.AdPlayCompleteCallback {
    final DrawAdNativeHolder holder;
    final AdData adData;

    DrawAdNativeHolder$2(DrawAdNativeHolder holder, AdData adData) {
        AdData wrappedAdData = (AdData)ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.holder = holder;
        this.adData = wrappedAdData;
    }

    @Override
    public void onReplay() {
        ++this.holder.playCount;
        this.holder.resetAdViews();
        this.holder.resetPlayViews();
        this.holder.resetTimerViews();
        // The holder's current adData is used here, not the captured one, and the call is skipped
        // when it is null.
        if (this.holder.adData != null) {
            DrawAdNativeHolder.access$12600(this.holder, this.holder.adData);
        }

        // Clearing paused and skipped makes later pause and tap handling treat the video as
        // playing again. access$11700 gets the captured ad's duration.
        if (!DrawAdNativeHolder.access$13500(this.holder, this.holder.adData)) {
            this.holder.paused = false;
            this.holder.skipped = false;
            DrawAdNativeHolder.access$11700(this.holder, this.adData.getVideoDuration(), this.adData);
        }

    }

    @Override
    public void onClose() {
    }
}
