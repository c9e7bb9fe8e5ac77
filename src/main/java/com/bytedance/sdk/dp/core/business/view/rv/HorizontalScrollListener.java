package com.bytedance.sdk.dp.core.business.view.rv;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll hooks of a horizontal list: where it came to rest, and where its last item is while it
 * is on screen.
 */
public class HorizontalScrollListener extends RecyclerView.OnScrollListener {

    // The last scroll went back towards the start.
    private boolean mBackward;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        onScrollIdle(mBackward, lm.findFirstVisibleItemPosition());
        View last = lm.findViewByPosition(lm.getItemCount() - 1);
        if (last != null) {
            onScrollOffset(last.getLeft(), true);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dx != 0) {
            mBackward = dx < 0;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View last = lm == null ? null : lm.findViewByPosition(lm.getItemCount() - 1);
        if (last != null) {
            onScrollOffset(last.getLeft(), false);
        }
    }

    /**
     * isDown: the last scroll went back towards the start.
     */
    public void onScrollIdle(boolean isDown, int firstVisiblePos) {
    }

    /**
     * offset: the left edge (px) of the list's last item; end: the list came to rest.
     */
    public void onScrollOffset(int offset, boolean end) {
    }
}
