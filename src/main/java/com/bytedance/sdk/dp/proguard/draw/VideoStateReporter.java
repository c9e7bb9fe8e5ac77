/*
 * Turns feed and ad video playback events into named string events sent to a FeedView. Play,
 * resume and continue events go through setContent only while the view is not shown and playback
 * has not completed. Pause, error, complete and over events go through loadUrl whenever a callback
 * exists. Either complete event sets the completed flag, and only seekTo clears it.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.feed2.FeedView;

class VideoStateReporter {

    private FeedView callback;
    private int position = 0;
    private boolean completed = false;


    /**
     * A null callback is accepted; each event method checks for it and then does nothing.
     */
    public VideoStateReporter(FeedView callback) {
        callback = (FeedView) ZeusTransformUtils.wrapperContextForParams(callback, FeedView.class, "com.byted.dpsdkx");
        this.callback = callback;
    }

    /**
     * Clearing completed lets play and continue events reach the view again after a seek that
     * follows completion.
     */
    public void seekTo(int position) {
        this.position = position;
        completed = false;
    }

    public void onPlayStart(FeedItem feedItem) {
        if (callback != null && !callback.isShown() && !completed) {
            callback.setContent("onVideoPlay");
        }
    }

    public void onPlayPause(FeedItem feedItem) {
        if (callback != null) {
            callback.loadUrl("onVideoPause");
        }
    }

    public void onPlayResume(FeedItem feedItem) {
        if (callback != null && !callback.isShown() && !completed) {
            callback.setContent("onVideoPlay");
        }
    }

    public void onPlayComplete(FeedItem feedItem) {
        // Set before the event is sent, so later play and resume events are dropped until the next
        // seekTo.
        completed = true;
        if (callback != null) {
            callback.loadUrl("onVideoComplete");
        }
    }

    public void onPlayOver(FeedItem feedItem) {
        if (callback != null) {
            callback.loadUrl("onVideoOver");
        }
    }

    public void onAdPlay() {
        if (callback != null && !callback.isShown() && !completed) {
            callback.setContent("onADVideoPlay");
        }
    }

    public void onAdError() {
        if (callback != null) {
            callback.loadUrl("onADVideoError");
        }
    }

    public void onAdPause() {
        if (callback != null) {
            callback.loadUrl("onADVideoPause");
        }
    }

    public void onAdContinue() {
        if (callback != null && !callback.isShown() && !completed) {
            callback.setContent("onADVideoContinue");
        }
    }

    public void onAdComplete() {
        completed = true;
        if (callback != null) {
            callback.loadUrl("onADVideoComplete");
        }
    }

}
