/*
 * Forwards ad click and show callbacks for a DrawVideoAdHolder3 to event reporting and to the
 * host's IDPAdListener. Both click callbacks report the click with the ad stored at construction,
 * notify the listener and reset the shake animation. The creative click also logs a shake click
 * when the tapped view is the holder's shake view. onAdShow reports the show with the item's group
 * id and the ad's click type.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;

class AdInteractionListener implements AdData.AdClickListener {
    final DrawVideoAdHolder3 owner;
    final AdData adData;

    AdInteractionListener(DrawVideoAdHolder3 owner, AdData adData) {
        AdData wrappedAdData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.owner = owner;
        this.adData = wrappedAdData;
    }

    @Override
    public void onAdClicked(View v, AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.reportClick(v, adData);
        // A card click is counted only while the overlay exists and is on screen. The null check
        // comes first so that isShown is never called on a missing overlay.
        if (owner.overLayout != null && owner.overLayout.isShown()) {
            AdEventReporter.getInstance().reportCardClick(owner.adContext, owner.drawItem);
        }
        // getAdListener can return null when no host listener applies, and the host callback is
        // then skipped.
        IDPAdListener listener = owner.getAdListener();
        if (listener != null) {
            listener.onDPAdClicked(owner.buildReportMap());
        }
        owner.resetShakeAnimation();
    }

    @Override
    public void onAdCreativeClick(View v, AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        owner.reportClick(v, adData);
        if (owner.overLayout != null && owner.overLayout.isShown()) {
            AdEventReporter.getInstance().reportCardClick(owner.adContext, owner.drawItem);
        }
        IDPAdListener listener = owner.getAdListener();
        if (listener != null) {
            listener.onDPAdClicked(owner.buildReportMap());
        }
        // This is an identity comparison, so only the holder's own shakeView instance counts as a
        // shake click.
        if (v == owner.shakeView) {
            AdEventReporter.getInstance().reportShakeClick(owner.adContext, owner.drawItem, false);
        }
        owner.resetShakeAnimation();
    }

    @Override
    public void onAdShow(AdData data) {
        data = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        AdEventReporter.getInstance().reportAdShow(owner.adContext, owner.drawItem.getGroupId(), true, owner.getClickType(adData));
        IDPAdListener listener = owner.getAdListener();
        if (listener != null) {
            listener.onDPAdShow(owner.buildReportMap());
        }
    }
}
