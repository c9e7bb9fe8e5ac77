// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

public interface TTVfDislike {

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    /** The stand-in's dialog offers no reasons: it reports onShow, then onCancel. */
    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value);

        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onRefuse();
    }
}
