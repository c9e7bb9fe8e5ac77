package com.bytedance.sdk.dp;

/**
 * Where the host's reward-task (luck) view is asked for.
 */
public final class DPLuck {

    public static final String SCENE_NEWS_FEED_TABS = "news_feed_tabs";
    public static final String SCENE_NEWS_FEED_ONE_TAB = "news_feed_one_tab";
    public static final String SCENE_GRID = "grid";

    private DPLuck() {
    }
}
