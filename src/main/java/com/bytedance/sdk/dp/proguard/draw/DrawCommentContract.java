/*
 * Declares the view and presenter contracts for a paged comment list: the view supplies position,
 * comment id, offset and total count, and receives loaded comments or replies along with refresh,
 * loading, error and empty states.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.proguard.base.ElementContracts.ContextProvider;
import com.bytedance.sdk.dp.proguard.base.ElementContracts.LifecycleListener;

import java.util.List;

interface DrawCommentContract {

    interface View2 extends ContextProvider {

        int getPosition();

        long getCommentId();

        Object getItem(int position);

        int getOffset();

        int getTotalCount();

        /**
         * The refresh flag tells whether the data replaces the list or extends it, and hasMore
         * tells whether another page can be requested.
         */
        void onCommentsLoaded(int total, boolean refresh, boolean hasMore, List data);

        void onRepliesLoaded(int total, boolean refresh, boolean hasMore, List data);

        void setRefreshing(boolean refresh);

        void setLoading(boolean hasMore);

        void setErrorState(boolean show);

        void setEmptyState(boolean show);
    }

    interface Presenter extends LifecycleListener {

    }
}
