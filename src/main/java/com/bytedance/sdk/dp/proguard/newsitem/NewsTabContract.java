package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

import java.util.List;

/**
 * The news tab host as its presenter sees it.
 */
interface NewsTabContract {

    interface TabsView extends ElementContracts.ContextProvider {

        void onTabsLoaded(boolean success, List data);
    }
}
