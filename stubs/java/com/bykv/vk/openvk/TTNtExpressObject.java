// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public interface TTNtExpressObject {

    Map<String, Object> getMediaExtraInfo();

    /** A placeholder view sized to the request; onShow fires when it is attached to a window. */
    View getExpressNtView();

    void setExpressInteractionListener(ExpressNtInteractionListener listener);

    /** Reports onRenderSuccess (or onRenderFail once destroyed) on the main thread. */
    void render();

    void destroy();

    void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback);

    TTVfDislike getDislikeDialog(Activity activity);

    void setVideoListener(ExpressVideoListener listener);

    /** Shows the view in a dialog; dismissing it reports onAdDismiss. */
    void showInteractionExpressAd(Activity activity);

    interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onClickRetry();
    }
}
