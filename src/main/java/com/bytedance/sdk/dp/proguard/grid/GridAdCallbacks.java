/*
 * Declares the grid's callback contracts: a view callback that carries only lifecycle hooks, and a
 * load callback that also receives results.
 */
package com.bytedance.sdk.dp.proguard.grid;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

import java.util.List;

interface GridAdCallbacks {

    interface ViewCallback extends ElementContracts.LifecycleListener {

    }

    interface LoadCallback extends ElementContracts.ContextProvider {

        void onResult(int type, boolean isRefresh, boolean listEmpty, List list);

    }

}
