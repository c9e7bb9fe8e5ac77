package com.bytedance.sdk.dp.core.business.view.rv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll hooks of a vertical or horizontal list: the user's drag, reaching the top, and nearing the
 * end (load more). Works with linear, grid and staggered grid layout managers.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onUserScroll();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int delta = dy != 0 ? dy : dx;
        if (delta < 0 && !recyclerView.canScrollVertically(-1) && !recyclerView.canScrollHorizontally(-1)) {
            onScrollTop();
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (delta <= 0 || lm == null) {
            return;
        }
        int last = findLastVisible(lm);
        // Loads once the last visible row is within getPreloadCount rows of the end.
        if (last >= 0 && last >= lm.getItemCount() - 1 - getPreloadCount()) {
            onLoadMore();
        }
    }

    private static int findLastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    /**
     * Rows left before the end at which onLoadMore fires; 0 waits for the last row.
     */
    public int getPreloadCount() {
        return 0;
    }

    public void onLoadMore() {
    }

    public void onScrollTop() {
    }

    public void onUserScroll() {
    }
}
