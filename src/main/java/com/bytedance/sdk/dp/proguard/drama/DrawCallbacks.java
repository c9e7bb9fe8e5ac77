/*
 * DrawCallback is a loader that is told whether pages exist around the current one and asked to
 * load them; results come back through DrawLoadCallback.onLoaded.
 */
package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;

import java.util.List;

interface DrawCallbacks {


  interface DrawCallback extends ElementContracts.LifecycleListener<DrawLoadCallback> {

    boolean hasPrevious();

    boolean hasNext();

    void loadAround(int position);

    void loadInitial();

    /**
     * The flag tells a user-triggered load apart from an automatic one.
     */
    void loadMore(boolean user);
  }


  interface DrawLoadCallback extends ElementContracts.ContextProvider {


    void onLoaded(int trigger, boolean more, boolean keepOldData, List data, boolean hasMore, DramaEntity dramaEntity);

  }

}
