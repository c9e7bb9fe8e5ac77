package com.bytedance.sdk.dp.core.business.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A vertical scroller for a page made of a header and lists that are laid out at full height: it
 * reports each scroll change with the furthest scroll it allows.
 */
public class DPScrollerLayout extends ScrollView {

    private OnVerticalScrollChangeListener mListener;

    public DPScrollerLayout(Context context) {
        super(context);
    }

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVerticalScrollChangeListener(OnVerticalScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChange(this, t, oldt, getMaxScrollY());
        }
    }

    public boolean isScrollToBottom() {
        return getScrollY() >= getMaxScrollY();
    }

    /**
     * Lays the content out again, after it changed size.
     */
    public void refresh() {
        requestLayout();
    }

    /**
     * Scrolls so that the point offset px below the child's top (a view inside the content)
     * reaches the bottom of the viewport; an offset of the child's height shows the whole child.
     */
    public void scrollToChild(View child, int offset) {
        int top = 0;
        for (View v = child; v != null && v != this && v.getParent() instanceof View; v = (View) v.getParent()) {
            top += v.getTop();
        }
        smoothScrollTo(0, Math.min(getMaxScrollY(), Math.max(0, top + offset - getHeight())));
    }

    private int getMaxScrollY() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null ? 0 : Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    public interface OnVerticalScrollChangeListener {

        void onScrollChange(View v, int scrollY, int oldScrollY, int maxY);
    }
}
