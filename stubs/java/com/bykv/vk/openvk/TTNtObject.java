// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTNtObject {

    interface AdInteractionListener {
        void onShow(TTNtObject ad);

        void onClicked(View view, TTNtObject ad);

        void onCreativeClick(View view, TTNtObject ad);
    }
}
