/*
 * Turns the visible position range of a linear or staggered-grid list into per-position visibility
 * events. After every scroll, the listener recomputes the range and compares it with the one
 * stored from the previous call. It reports positions that left as hidden before positions that
 * arrived as shown, then stores the new range. Events flow only after attach has set the callback;
 * without one, the listener just updates the stored range.
 */
package com.bytedance.sdk.dp.core.business.view.rv;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Follows which adapter positions of a list are on screen: after each scroll, positions that came
 * into view and positions that left it are reported to the callback.
 */
public class ScrollTracker {

    private VisibilityCallback mCallback;
    /**
     * -1 and -2 form an empty range, so the first update reports each visible position as shown
     * and none as hidden.
     */
    private int mFirst = -1;
    private int mLast = -2;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            update(recyclerView);
        }
    };

    public void attach(RecyclerView recyclerView, VisibilityCallback callback) {
        mCallback = callback;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return mScrollListener;
    }

    private void update(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Starts empty; a layout manager of any other type leaves it so, and every position
        // visible before is reported hidden.
        int[] range = {-1, -2};
        if (lm instanceof LinearLayoutManager) {
            range[0] = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            range[1] = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            range = findVisibleRange((StaggeredGridLayoutManager) lm);
        }
        if (mCallback != null) {
            // Example: stored 3..7 and new 5..9 report 3 and 4 hidden, then 8 and 9 shown. The i
            // >= 0 checks drop the -1 a layout manager returns when it has no item.
            for (int i = mFirst; i <= mLast; i++) {
                if (i >= 0 && (i < range[0] || i > range[1])) {
                    mCallback.onVisibilityChanged(false, i);
                }
            }
            for (int i = range[0]; i <= range[1]; i++) {
                if (i >= 0 && (i < mFirst || i > mLast)) {
                    mCallback.onVisibilityChanged(true, i);
                }
            }
        }
        mFirst = range[0];
        mLast = range[1];
    }

    /**
     * The first and last visible positions over all spans; {-1, -2} when none is visible.
     */
    public static int[] findVisibleRange(StaggeredGridLayoutManager lm) {
        int first = -1;
        int last = -2;
        for (int p : lm.findFirstVisibleItemPositions(null)) {
            // Negative span results are skipped, so a span with nothing on screen cannot pull
            // first down to -1.
            if (p >= 0 && (first < 0 || p < first)) {
                first = p;
            }
        }
        for (int p : lm.findLastVisibleItemPositions(null)) {
            last = Math.max(last, p);
        }
        return first < 0 ? new int[]{-1, -2} : new int[]{first, last};
    }

    public interface VisibilityCallback {

        void onVisibilityChanged(boolean isVisible, int position);
    }
}
