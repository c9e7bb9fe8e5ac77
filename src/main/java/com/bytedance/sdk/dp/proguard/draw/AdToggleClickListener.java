/*
 * Handles taps that toggle the draw ad's playback, and then matches the play button and comm
 * layout to the player's resulting state.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class AdToggleClickListener implements View.OnClickListener {
    final DrawVideoAdHolder3 owner;
    final AdData adData;

    AdToggleClickListener(DrawVideoAdHolder3 owner, AdData adData) {
        AdData wrappedAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.owner = owner;
        this.adData = wrappedAdData;
    }

    @Override
    public void onClick(View v) {
        // While owner.isVideoEnded is false, the tap does nothing at all.
        if (!owner.isVideoEnded) {
            return;
        }
        // When shake is blocked after completion and the player is stopped, the tap is passed to
        // the overlay as a click instead of toggling playback. Without an overlay, it falls
        // through to the button update.
        if (owner.isShakeBlocked && !owner.playerView.isPlaying()) {
            if (owner.overLayout != null) {
                owner.overLayout.performClick();
                return;
            }
        } else {
            // In live mode the tap neither toggles playback nor changes the button.
            if (owner.isLiveMode) {
                return;
            }
            owner.playerView.togglePlay();
        }
        owner.playButton.clearAnimation();
        // When the player is playing, the button is hidden. Otherwise the button is shown with a
        // scale animation, and the layout shows its paused state.
        if (owner.playerView.isPlaying()) {
            owner.playButton.setVisibility(View.GONE);
            owner.refreshCommLayout();
        } else {
            owner.playButton.setVisibility(View.VISIBLE);
            owner.playButton.startAnimation(owner.getScaleAnimation());
            owner.commLayout.showPausedState();
            owner.resetShakeAnimation();
        }
    }
}
