package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in rows, left to right, starting a new row when the next item does not fit.
 * The flex direction (0 row), the wrap mode (1 wrap) and the justify mode (0 start) are kept;
 * rows and start alignment are the only layout this manager makes.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexDirection;
    private int mFlexWrap;
    private int mJustifyContent;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (mFlexWrap == 1 && left + w > width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
