// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;

/**
 * Zero-size marker the stand-in puts into an ad's view: the first time it is attached to a window
 * while shown, the ad's show callback runs.
 */
class EmptyView extends View {

    private final StandInAdBase ad;

    EmptyView(Context context, StandInAdBase ad) {
        super(context);
        this.ad = ad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    ad.reportShow(EmptyView.this);
                }
            }
        });
    }
}
