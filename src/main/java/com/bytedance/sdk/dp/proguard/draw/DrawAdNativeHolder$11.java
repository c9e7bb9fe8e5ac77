/*
 * Handles taps on an ad video view of a DrawAdNativeHolder. Until playStarted is set, a tap does
 * nothing. After the video has finished, a tap is forwarded to the overlay. Otherwise it toggles
 * the player. The play icon and paused layout are then set to match what the player reports.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawAdNativeHolder$11 implements View.OnClickListener {
    final DrawAdNativeHolder holder;
    final AdData adData;

    DrawAdNativeHolder$11(DrawAdNativeHolder holder, AdData adData) {
        AdData wrappedAdData = (AdData)ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.holder = holder;
        this.adData = wrappedAdData;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.playStarted) {
            // Once the video has finished, a tap is handed to the overlay instead of toggling playback.
            if (this.holder.skipped && !this.holder.playerView.isPlaying()) {
                // With no overlay, the tap falls through to the icon update below without toggling
                // playback.
                if (this.holder.overLayout != null) {
                    this.holder.overLayout.performClick();
                    return;
                }
            } else {
                // While bottomOffsetFlag is set, the tap is ignored: no toggle and no icon change.
                if (this.holder.bottomOffsetFlag) {
                    return;
                }

                this.holder.playerView.togglePlay();
            }

            this.holder.playIcon.clearAnimation();
            // The state is read after togglePlay, so the icon reflects what the player now reports
            // rather than what it was before the tap.
            if (this.holder.playerView.isPlaying()) {
                this.holder.playIcon.setVisibility(View.GONE);
                this.holder.onVideoResumed();
            } else {
                this.holder.playIcon.setVisibility(View.VISIBLE);
                this.holder.playIcon.startAnimation(this.holder.getPlayIconAnimation());
                this.holder.commLayout.showPausedState();
                DrawAdNativeHolder.access$11900(this.holder, this.adData);
            }
        }
    }
}
