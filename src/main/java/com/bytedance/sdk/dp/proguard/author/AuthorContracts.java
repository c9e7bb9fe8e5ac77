package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.proguard.base.ElementContracts;

import java.util.List;

/**
 * The author page (AuthorFragment) and its presenter (AuthorVideoListPresenter).
 */
public interface AuthorContracts {

    interface AuthorContract extends ElementContracts.ContextProvider {

        /**
         * A page of works; code 0 with the items, or the failure code with null.
         */
        void onDataLoaded(int code, List<?> list);

        void setLoadMoreState(boolean hasMore);

        /**
         * The number of works loaded so far.
         */
        void setWorksCount(int count);

        /**
         * The author's mixes; code 0 with the entries, or the failure code with null.
         */
        void onMixDataLoaded(int code, List list);
    }

    interface Presenter extends ElementContracts.LifecycleListener {

        void loadAuthor();

        void loadWorks();

        void loadMix();
    }
}
