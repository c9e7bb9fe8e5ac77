/*
 * Relays click and impression callbacks for one AdData. Each click calls access$11800 with the
 * clicked view and the captured ad, notifies the IDPAdListener from getAdListener when there is
 * one, and ends with resetClickViews. An impression is reported through AdEventReporter.reportShow
 * and then passed to the same listener's onDPAdShow. Listener calls carry the holder's
 * getAdEventParams, not the ad passed into the callback.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;

import java.util.Map;

class DrawAdNativeHolder$14 implements AdData.AdClickListener {
    final DrawAdNativeHolder holder;
    final AdData adData;

    DrawAdNativeHolder$14(DrawAdNativeHolder holder, AdData adData) {
        AdData wrappedAdData = (AdData)ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.holder = holder;
        this.adData = wrappedAdData;
    }

    @Override
    public void onAdClicked(View view, AdData clickedAd) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(clickedAd, AdData.class, "com.byted.dpsdkx");
        // The ad captured at construction is used here, not the clickedAd argument.
        DrawAdNativeHolder.access$11800(this.holder, view, this.adData);
        IDPAdListener listener = this.holder.getAdListener();
        if (listener != null) {
            listener.onDPAdClicked(this.holder.getAdEventParams());
        }

        this.holder.resetClickViews();
    }

    @Override
    public void onCreativeClicked(View view, AdData clickedAd) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(clickedAd, AdData.class, "com.byted.dpsdkx");
        DrawAdNativeHolder.access$11800(this.holder, view, this.adData);
        IDPAdListener listener = this.holder.getAdListener();
        if (listener != null) {
            listener.onDPAdClicked(this.holder.getAdEventParams());
        }

        // Only a creative click whose view is the holder's shakeBackgroundLayout is also reported
        // as a shake click, with force false and the captured ad's report extra.
        if (view == this.holder.shakeBackgroundLayout) {
            AdEventReporter.getInstance().reportShakeClick(this.holder.adScene, this.adData.getReportExtra(), false);
        }

        this.holder.resetClickViews();
    }

    @Override
    public void onAdShow(AdData shownAd) {
        AdData wrappedAd = (AdData)ZeusTransformUtils.wrapperContextForParams(shownAd, AdData.class, "com.byted.dpsdkx");
        AdEventReporter reporter = AdEventReporter.getInstance();
        int scene = this.holder.adScene;
        boolean force = false;
        String extra = null;
        // Report parameters come from the captured ad data, with a null extra string and force
        // false.
        Map params = DrawAdNativeHolder.access$12800(this.holder, this.adData);
        reporter.reportShow(scene, extra, force, params);
        IDPAdListener listener = this.holder.getAdListener();
        if (listener != null) {
            listener.onDPAdShow(this.holder.getAdEventParams());
        }

    }
}
