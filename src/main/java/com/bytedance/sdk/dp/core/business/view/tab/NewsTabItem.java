package com.bytedance.sdk.dp.core.business.view.tab;

/**
 * One channel tab of the news pager.
 */
public class NewsTabItem {

    private final NewsPagerSlidingTab.TabInfo mTabInfo;

    public NewsTabItem(NewsPagerSlidingTab.TabInfo tabInfo) {
        mTabInfo = tabInfo;
    }

    public NewsPagerSlidingTab.TabInfo getTabInfo() {
        return mTabInfo;
    }
}
