package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

/**
 * Handles the draw ad player's retry (replay after completion) and click buttons. It shares
 * playCount with the completion callback, so replays count toward the every-second-pass hide.
 */
class AdPlayCompleteListener implements AdData.AdPlayCompleteCallback {
    final DrawVideoAdHolder3 owner;
    final AdData adData;

    AdPlayCompleteListener(DrawVideoAdHolder3 owner, AdData adData) {
        AdData wrappedAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.owner = owner;
        this.adData = wrappedAdData;
    }

    @Override
    public void onClickRetry() {
        owner.playCount++;
        owner.hideCards();
        owner.resetPlayFlags();
        owner.resetShakeFlags();
        if (owner.adData != null) {
            owner.bindVideoPlayer(owner.adData);
        }
        // When the TT player cannot be used, the start is reported from here and the pause and
        // shake flags are cleared.
        if (!owner.canUseTtPlayer(owner.adData)) {
            owner.isPaused = false;
            owner.isShakeBlocked = false;
            owner.reportPlayStart(adData.getVideoDuration(), adData);
        }
    }

    @Override
    public void onClick() {
    }
}
