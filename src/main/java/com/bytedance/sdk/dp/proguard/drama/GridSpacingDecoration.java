package com.bytedance.sdk.dp.proguard.drama;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Gaps of a grid: rowSpacing dp between rows, columnSpacing dp between columns, none at the edges.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    GridSpacingDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = ScreenUtils.dp2px(rowSpacing);
        this.columnSpacing = ScreenUtils.dp2px(columnSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each column gives up an equal share of the gaps, so all columns stay the same width.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        outRect.top = position >= spanCount ? rowSpacing : 0;
    }
}
