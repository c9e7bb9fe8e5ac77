/*
 * Draws a GradientDrawable divider below and to the right of each grid cell, and reserves matching
 * space through item offsets. The span count comes from a GridLayoutManager or
 * StaggeredGridLayoutManager. onDraw uses it to drop the right strip after the last column, and
 * getItemOffsets uses it to find the last column and the partly filled last row so those items get
 * space on one side only. The drawable is loaded once in the constructor from the caller's context
 * or, when that resolves to null, from the context held by InnerManager.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reused for every bounds calculation in onDraw so no Rect is allocated per child.
     */
    private final Rect tempRect = new Rect();
    private final GradientDrawable divider;
    /**
     * Thickness in pixels, used both for the drawn strips and for the item offsets.
     */
    private final int dividerSize;

    public GridDividerDecoration(Context context) {
        // Falls back to InnerManager's context when the wrapped caller context is null, then loads
        // the ttdp_gird_divider drawable through the mapped resource id.
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        // context 为空时使用 SDK 内部的 context
        divider =
                (GradientDrawable) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getResources(wrappedContext == null
                        ? (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")
                        : wrappedContext, "com.byted.dpsdkx")
                        .getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_gird_divider, "drawable", "ttdp_gird_divider")),
                        GradientDrawable.class, "com.byted.dpsdkx");
        // One dp, converted to pixels for the current screen.
        dividerSize = ScreenUtils.dp2px(1f);
    }

    /**
     * size is in dp; color replaces the loaded drawable's fill color.
     */
    public GridDividerDecoration(Context context, int color, int size) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        divider =
                (GradientDrawable) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getResources(wrappedContext == null
                        ? (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")
                        : wrappedContext, "com.byted.dpsdkx")
                        .getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_gird_divider, "drawable", "ttdp_gird_divider")),
                        GradientDrawable.class, "com.byted.dpsdkx");
        divider.setColor(color);
        dividerSize = ScreenUtils.dp2px(size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (divider == null) {
            return;
        }
        // Stays -1 for any other layout manager; x % -1 is always 0 in Java, so every child then
        // counts as the end of a row and gets no right strip.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (ZeusTransformUtils.instanceOf(layoutManager, GridLayoutManager.class)) {
            spanCount = ((GridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, GridLayoutManager.class, "com.byted.dpsdkx")).getSpanCount();
        } else if (ZeusTransformUtils.instanceOf(layoutManager, StaggeredGridLayoutManager.class)) {
            spanCount
                    = ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(layoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).getSpanCount();
        }
        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ZeusTransformUtils.preCheckCast(child.getLayoutParams(), RecyclerView.LayoutParams.class, "com.byted.dpsdkx");

            // Bottom strip spans the child plus its side margins and runs dividerSize further
            // right, so it also fills the corner where it meets the right strip.
            tempRect.left = child.getLeft() - params.leftMargin;
            tempRect.right = child.getRight() + params.rightMargin + dividerSize;
            tempRect.top = child.getBottom() + params.bottomMargin;
            tempRect.bottom = tempRect.top + dividerSize;

            divider.setBounds(tempRect);
            divider.draw(c);

            // Right strip spans the child's height including its vertical margins.
            tempRect.top = child.getTop() - params.topMargin;
            tempRect.bottom = child.getBottom() + params.bottomMargin;
            tempRect.left = child.getRight() + params.rightMargin;
            tempRect.right = tempRect.left + dividerSize;

            // A child in the last column gets a zero-width right strip. Example: with 3 spans,
            // adapter positions 2 and 5 give (2+1)%3 and (5+1)%3 equal to 0.
            if ((parent.getChildAdapterPosition(child) + 1) % spanCount == 0) {
                tempRect.right = tempRect.left;
            }

            divider.setBounds(tempRect);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect out, int position, RecyclerView parent) {
        // Uses the position-based overload, so the adapter position comes in directly rather than
        // being looked up from the view.
        if (parent.getAdapter() == null) {
            return;
        }
        int lastPosition;
        int spanCount = -1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (ZeusTransformUtils.instanceOf(manager, GridLayoutManager.class)) {
            spanCount = ((GridLayoutManager) ZeusTransformUtils.preCheckCast(manager, GridLayoutManager.class, "com.byted.dpsdkx")).getSpanCount();
        } else if (ZeusTransformUtils.instanceOf(manager, StaggeredGridLayoutManager.class)) {
            spanCount = ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(manager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).getSpanCount();
        }
        lastPosition = parent.getAdapter().getItemCount();
        // Rounds the item count down to whole rows; positions at or past the result form a partly
        // filled last row. Example: 7 items in 3 spans gives 6, so only position 6 is in that row,
        // while 6 items also gives 6 and no position qualifies.
        lastPosition -= lastPosition % spanCount; // span 数量整除需要添加的offset数量

        boolean isDrawRight = false; // 是否只绘制右边
        boolean isDrawBottom = false; // 是否只绘制底部

        // In a grid, items in the partial last row get only a right offset and items in the last
        // column get only a bottom offset. For any other layout manager both flags stay false and
        // every item gets both offsets.
        if (ZeusTransformUtils.instanceOf(manager, GridLayoutManager.class)) {
            isDrawRight = position >= lastPosition;
            isDrawBottom = (position + 1) % spanCount == 0;
        } else if (ZeusTransformUtils.instanceOf(manager, StaggeredGridLayoutManager.class)) {
            // Orientation decides whether the two flags keep the grid meaning (vertical) or swap
            // roles (horizontal), so the end of a span line gets the right offset only and the
            // partial last group the bottom offset only.
            int orientation =
                    ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(manager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                isDrawRight = position >= lastPosition;
                isDrawBottom = (position + 1) % spanCount == 0;
            } else {
                // StaggeredGridLayoutManager 且横向滚动
                isDrawRight = (position + 1) % spanCount == 0;
                isDrawBottom = position >= lastPosition;
            }
        }

        // The right-only check wins. With 7 items in 3 spans, position 6 gets only a right offset,
        // position 5 only a bottom offset, and position 0 both.
        if (isDrawRight) {
            out.set(0, 0, dividerSize, 0);
        } else if (isDrawBottom) {
            out.set(0, 0, 0, dividerSize);
        } else {
            out.set(0, 0, dividerSize, dividerSize);
        }
    }
}
