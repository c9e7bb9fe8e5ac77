package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's listener on a video card strip. Each callback does nothing unless overridden.
 */
public interface IDPVideoCardListener extends IDPCardListener {

    default void onDPItemClick(Map<String, Object> map) {
    }

    /**
     * The user pulled the strip past its end, which opens the player.
     */
    default void onDPLSwipeEnter() {
    }

    /**
     * The host's own dislike button for the cards; null keeps the SDK's.
     */
    default DPVideoCardDislikeView getVideoCardDislikeView() {
        return null;
    }
}
