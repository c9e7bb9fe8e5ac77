// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A full-screen video ad without video: a blank full-screen dialog. */
class StandInFullVideoObject extends StandInAdBase implements TTFullVideoObject {

    private FullScreenVideoAdInteractionListener listener;

    StandInFullVideoObject(Context context, VfSlot slot, int index, String requestId) {
        super(context, slot, index, requestId);
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a blank dialog with no video, so onVideoComplete, onSkippedVideo and onAdVideoBarClick
     * never fire here, unlike the ad SDK's player.
     */
    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (activity == null) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(createBlankView());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
    }

    @Override
    void onShow(View marker) {
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
