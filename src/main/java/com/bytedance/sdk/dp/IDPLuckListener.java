package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's reward-task hooks (set in LuckInfo): told when videos play and when a grid item is
 * tapped. Each callback does nothing unless overridden.
 */
public interface IDPLuckListener {

    default void onDPVideoPlay(Map<String, Object> map) {
    }

    default void onDPVideoPause(Map<String, Object> map) {
    }

    default void onDPVideoContinue(Map<String, Object> map) {
    }

    default void onDPVideoOver(Map<String, Object> map) {
    }

    default void onDPVideoCompletion(Map<String, Object> map) {
    }

    default void onDPGridItemClick(Map<String, Object> map) {
    }

    default void onNotifyToast() {
    }
}
