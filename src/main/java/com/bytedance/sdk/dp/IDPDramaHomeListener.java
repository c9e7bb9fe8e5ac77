package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * The host's listener on the drama home: a drama was tapped in one of its modules (the map's
 * "module").
 */
public interface IDPDramaHomeListener {

    String MODULE_HOT = "hot";
    String MODULE_HISTORY = "history";
    String MODULE_FEED = "feed";

    default void onItemClick(DPDrama drama, Map<String, Object> map) {
    }
}
