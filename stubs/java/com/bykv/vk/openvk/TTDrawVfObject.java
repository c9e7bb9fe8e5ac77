// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTDrawVfObject extends TTVfObject {

    void setDrawVideoListener(DrawVideoListener listener);

    TTVfDislike getDislikeDialog(Activity activity);

    /** Null for ads that promote no app (always here). */
    ComplianceInfo getComplianceInfo();

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
