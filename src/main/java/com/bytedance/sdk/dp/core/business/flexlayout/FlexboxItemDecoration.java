/*
 * Reserves horizontal space after each RecyclerView item, as wide as the set drawable's intrinsic
 * width; the drawable itself is never drawn.
 */
package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space after each item of a FlexboxLayoutManager list, as wide as the drawable.
 */
public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDrawable;

    public FlexboxItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right offset is set: a 12 px wide drawable leaves 12 px after every item, and
        // with no drawable every offset is 0.
        outRect.set(0, 0, mDrawable == null ? 0 : mDrawable.getIntrinsicWidth(), 0);
    }
}
