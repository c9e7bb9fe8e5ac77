package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

import java.util.List;

/**
 * Callbacks for feed loading and refresh.
 */
interface NewsContract {

    interface FragmentCallback extends ElementContracts.ContextProvider {

        /**
         * Reports whether the list comes from a refresh (else from loading more); a null list
         * means the load failed.
         */
        void onLoaded(boolean refresh, List itemList);

    }


    interface RefreshCallback extends ElementContracts.LifecycleListener {
    }


}
