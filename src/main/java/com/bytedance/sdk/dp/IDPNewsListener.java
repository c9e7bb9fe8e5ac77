package com.bytedance.sdk.dp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * The host's listener on the news feed; video rows open the draw player, which reports through
 * the draw callbacks. Each callback does nothing unless overridden.
 */
public interface IDPNewsListener extends IDPDrawListener {

    default void onDPNewsItemClick(Map<String, Object> map) {
    }

    /**
     * A row was bound (group_id, category_name, enter_from).
     */
    default void onDPNewsOtherC(Map<String, Object> map) {
    }

    /**
     * The list scrolled (scroll_state, category_name, dx, dy).
     */
    default void onDPNewsOtherE(Map<String, Object> map) {
    }

    default void onDPNewsScrollTop(Map<String, Object> map) {
    }

    /**
     * The host's view on top of the "__all__" feed when it has no banner; null for none.
     */
    default View onDPStickView(Activity activity, ViewGroup parent) {
        return null;
    }

    /**
     * Gets the new rows (group_id, source, title, category_name) off the main thread; returns the
     * group ids (Long) to remove.
     */
    default List<Long> onDPNewsFilter(List<Map<String, Object>> items) {
        return null;
    }
}
