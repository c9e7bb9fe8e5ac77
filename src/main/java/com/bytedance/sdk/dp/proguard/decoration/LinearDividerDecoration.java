/*
 * Draws solid color dividers for a linear list, as horizontal lines in vertical mode and vertical
 * lines in horizontal mode. getItemOffsets reserves dividerSize after every item, and onDraw
 * paints each line into that reserved strip. The lines follow child translation and are clipped to
 * the list padding when the RecyclerView clips to padding. Setters toggle a leading line before
 * the first visible child and a line after the last one, set side insets for vertical mode, and
 * change the color and thickness; all of these are read on the next draw.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private final Rect tempRect = new Rect();
    private final Rect drawRect = new Rect();
    /**
     * Defaults to 0, the value of LinearLayoutManager.HORIZONTAL.
     */
    private int orientation; // 0 水平，1 垂直
    /**
     * Insets from the left and right edges, applied only to vertical-mode dividers.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;
    /**
     * drawFirst adds a line at the leading edge of the first visible child; drawLast also draws
     * after the last visible child.
     */
    private boolean drawFirst = false;
    private boolean drawLast = false;

    /**
     * Thickness in raw pixels; no dp conversion is done here.
     */
    private int dividerSize;

    // 用颜色来构建的分割线
    private Drawable divider;

    /**
     * One pixel thick and black.
     */
    public LinearDividerDecoration(int orientation) {
        setOrientation(orientation);
        dividerSize = 1;
        divider = new ColorDrawable(Color.parseColor("#000000"));
    }

    /**
     * setOrientation runs last and ignores invalid values, so a bad orientation leaves the default
     * 0, horizontal.
     */
    public LinearDividerDecoration(int orientation, int dividerSize, int dividerColor) {
        this.dividerSize = dividerSize;
        divider = new ColorDrawable(dividerColor);
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Values other than the two LinearLayoutManager constants are ignored, keeping the current
        // orientation.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            return;
        }
        this.orientation = orientation;
    }

    public void setDividerColor(int color) {
        // Replaces the drawable outright; the new color shows on the next draw.
        divider = new ColorDrawable(color);
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setDrawFirst(boolean draw) {
        drawFirst = draw;
    }

    public void setDrawLast(boolean draw) {
        drawLast = draw;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Returns when there are no children; this also guarantees that getChildAt(0) below
        // exists.
        if (parent.getChildCount() == 0 || parent.getLayoutManager() == null || divider == null) {
            return;
        }
        // Saved so that restore at the end undoes the padding clip.
        c.save();
        boolean clipToPadding = parent.getClipToPadding();
        int width = parent.getWidth();
        int height = parent.getHeight();
        int paddingRight = parent.getPaddingRight();
        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getPaddingBottom();
        int paddingLeft = parent.getPaddingLeft();
        final int childCount = parent.getChildCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Lines span the width inside the padding (when clipping to padding), narrowed by the
            // side offsets. Example: width 100, padding 8 on each side and offsets 4 and 4 give 12
            // to 88.
            int childLeft = leftOffset + (clipToPadding ? paddingLeft : 0);
            int childRight = width - rightOffset + (clipToPadding ? -paddingRight : 0);
            int i = 0;
            if (clipToPadding) {
                c.clipRect(childLeft, paddingTop, childRight, (height - paddingBottom));
            }

            if (drawFirst) {
                View firstChild = parent.getChildAt(0);
                parent.getDecoratedBoundsWithMargins(firstChild, tempRect);
                drawRect.left = childLeft;
                // Adding the translation keeps the line on the child while it animates. No top
                // offset is reserved, so this line lies inside the first child's top edge.
                drawRect.top = (int) (tempRect.top + firstChild.getTranslationY());
                drawRect.right = childRight;
                drawRect.bottom = drawRect.top + dividerSize;
                divider.setBounds(drawRect);
                divider.draw(c);
            }

            // Only visible children are walked. Example: 5 children with drawLast false draw lines
            // under children 0 to 3 only.
            int total = drawLast ? childCount : childCount - 1;
            while (i < total) {
                View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, tempRect);
                drawRect.left = childLeft;
                // Drawn in the last dividerSize pixels of the decorated bounds, which is the space
                // getItemOffsets reserved below the child.
                drawRect.top = (int) (tempRect.bottom + child.getTranslationY() - dividerSize);
                drawRect.right = childRight;
                drawRect.bottom = drawRect.top + dividerSize;
                divider.setBounds(drawRect);
                divider.draw(c);
                i++;
            }
        } else {
            // Covers the full height, minus the padding when clipping; the side offsets are not
            // used in this orientation.
            int childTop = 0;
            if (clipToPadding) {
                childTop += paddingTop;
            }
            int childBottom = height + (clipToPadding ? -paddingBottom : 0);

            if (clipToPadding) {
                c.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
            }

            int i = 0;
            if (drawFirst) {
                View firstChild = parent.getChildAt(0);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(firstChild, tempRect);
                drawRect.left = (int) (tempRect.left + firstChild.getTranslationX());
                drawRect.top = childTop;
                drawRect.right = drawRect.left + dividerSize;
                drawRect.bottom = childBottom;
                divider.setBounds(drawRect);
                divider.draw(c);
            }

            int total = drawLast ? childCount : childCount - 1;
            while (i < total) {
                View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, tempRect);
                // Drawn in the last dividerSize pixels of the decorated bounds, which is the
                // reserved right offset, shifted by the child's horizontal translation.
                drawRect.left = (int) (tempRect.right + child.getTranslationX() - dividerSize);
                drawRect.top = childTop;
                drawRect.right = drawRect.left + dividerSize;
                drawRect.bottom = childBottom;
                divider.setBounds(drawRect);
                divider.draw(c);
                i++;
            }
        }

        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets dividerSize of space on the bottom (vertical) or
        // right (horizontal), whether or not drawLast is set.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
