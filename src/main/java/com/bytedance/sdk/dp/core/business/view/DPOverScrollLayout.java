package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a horizontal list and reports a drag past its end: on release, the horizontal offset of
 * the drag (negative when dragged towards the end) and whether the list was at its end.
 */
public class DPOverScrollLayout extends FrameLayout {

    private ScrollListener mListener;
    private float mDownX;
    private final int mTouchSlop;

    public DPOverScrollLayout(Context context) {
        this(context, null);
    }

    public DPOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(ScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes the drag over only once the list cannot scroll further towards its end.
            return mDownX - ev.getX() > mTouchSlop && isAtEnd();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mListener != null) {
                mListener.onScroll((int) (ev.getX() - mDownX), isAtEnd());
            }
        }
        return true;
    }

    private boolean isAtEnd() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollHorizontally(1);
    }

    public interface ScrollListener {

        void onScroll(int offset, boolean isEnd);
    }
}
