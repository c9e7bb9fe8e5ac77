package com.bytedance.sdk.dp;

import android.view.View;

/**
 * The host's own dislike button for the video cards of a strip.
 */
public abstract class DPVideoCardDislikeView {

    /**
     * Shown on each card in place of the SDK's dislike button.
     */
    public abstract View getDislikeView();

    /**
     * Shows the host's dislike window for the card; true when it did, false to use the SDK's window.
     * The host calls the callback when the user dislikes the card.
     */
    public abstract boolean showDislikeWindow(View anchor, DislikeCallback callback);

    public interface DislikeCallback {
        void onDislike();
    }
}
