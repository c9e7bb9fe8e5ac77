// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Zero-size marker the stand-in puts into an ad's view: while it is attached to a window it looks
 * every 100 ms whether the ad's view is on screen, and the first time it is, the ad's show
 * callback runs.
 */
class EmptyView extends View {

    private final StandInAdBase ad;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            View adView = getParent() instanceof View ? (View) getParent() : null;
            if (isShown() && adView != null && adView.getGlobalVisibleRect(new Rect())) {
                ad.reportShow(EmptyView.this);
            } else {
                postDelayed(this, 100);
            }
        }
    };

    EmptyView(Context context, StandInAdBase ad) {
        super(context);
        this.ad = ad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(check);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(check);
        super.onDetachedFromWindow();
    }
}
