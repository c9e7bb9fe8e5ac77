package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

import java.util.List;

/**
 * Callbacks for feed loading and refresh.
 */
interface NewsContract {

    interface FragmentCallback extends ElementContracts.ContextProvider {

        /**
         * Reports a success flag with the loaded list.
         */
        void onLoaded(boolean success, List itemList);

    }


    interface RefreshCallback extends ElementContracts.LifecycleListener {
    }


}
