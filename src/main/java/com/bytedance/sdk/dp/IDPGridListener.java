package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's listener on the grid and the double-column feed, also handed on to the player that a
 * card opens. Each callback does nothing unless overridden; the maps carry the video's group_id.
 */
public interface IDPGridListener extends IDPDrawListener {

    default void onDPGridItemClick(Map<String, Object> map) {
    }

    default void onDPClientShow(Map<String, Object> map) {
    }
}
