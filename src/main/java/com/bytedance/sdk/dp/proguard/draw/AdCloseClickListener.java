/*
 * Handles a tap on the draw ad card's close control: it reports the card close, hides the overlay
 * and cards on the owning DrawVideoAdHolder3, clears its play and shake state, and then rebinds
 * the player and the video.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;

class AdCloseClickListener implements View.OnClickListener {
    final DrawVideoAdHolder3 owner;
    final AdData adData;
    final int position;

    AdCloseClickListener(DrawVideoAdHolder3 owner, AdData adData, int position) {
        // The ad passes through ZeusTransformUtils before it is stored, and onClick rebinds that
        // stored instance at the stored position.
        AdData wrappedAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.owner = owner;
        this.adData = wrappedAdData;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AdEventReporter.getInstance().reportCardClose(owner.adContext, owner.drawItem);
        owner.cardClosed = false;
        owner.overLayout.setVisibility(View.GONE);
        owner.hideCards();
        // Play and shake state are cleared before the player is rebound, so bindVideo starts from
        // a clean state.
        owner.resetPlayFlags();
        owner.resetShakeAnimation();
        owner.resetShakeFlags();
        owner.bindVideoPlayer(adData);
        owner.bindVideo(true, adData, position);
    }
}
