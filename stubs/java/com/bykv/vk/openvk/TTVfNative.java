// Plain stand-in for the ad SDK (outside code, not served by any registry). It serves no ads from a
// network: a load answers, on the main thread, with plain ad objects built from the request (title
// and description naming the code id, a placeholder view, no media), and a load for an empty code id
// fails through the listener's onError. The objects' callbacks fire when the caller renders, shows
// or clicks them.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {

    /** Draw (full-screen feed) native ads. */
    void loadDrawVfList(VfSlot slot, DrawVfListener listener);

    /** Feed native ads. */
    void loadVfList(VfSlot slot, VfListener listener);

    /** Template (express) ads: feed, draw, banner and interstitial. */
    void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener);

    /** Full-screen video ads. */
    void loadFullVideoVs(VfSlot slot, FullVideoVfListener listener);

    interface DrawVfListener {
        void onError(int code, String message);

        void onDrawVfLoad(List<TTDrawVfObject> ads);
    }

    interface VfListener {
        void onError(int code, String message);

        void onVfListLoad(List<TTVfObject> ads);
    }

    interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface FullVideoVfListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }
}
