package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's listener on a card element (banner, inner push, single video card, universal card).
 * Each callback does nothing unless overridden; the maps carry the video's group_id.
 */
public interface IDPCardListener extends IDPDrawListener {

    default void onDPClientShow(Map<String, Object> map) {
    }

    default void onDPClick(Map<String, Object> map) {
    }
}
