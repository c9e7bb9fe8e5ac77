/*
 * Click handler that restarts the ad at one list position from a clean state. It clears
 * closedByUser, hides the overlay and resets the ad, play, click and timer views. It then calls
 * access$12600 and access$12100 with the captured ad data.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawAdNativeHolder$13 implements View.OnClickListener {
    final DrawAdNativeHolder holder;
    final AdData adData;
    final int position;

    DrawAdNativeHolder$13(DrawAdNativeHolder holder, AdData adData, int position) {
        AdData wrappedAdData = (AdData)ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        this.holder = holder;
        this.adData = wrappedAdData;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.holder.closedByUser = false;
        this.holder.overLayout.setVisibility(View.GONE);
        this.holder.resetAdViews();
        this.holder.resetPlayViews();
        this.holder.resetClickViews();
        this.holder.resetTimerViews();
        DrawAdNativeHolder.access$12600(this.holder, this.adData);
        // The true flag and the position captured at construction are passed through unchanged.
        DrawAdNativeHolder.access$12100(this.holder, true, this.adData, this.position);
    }
}
