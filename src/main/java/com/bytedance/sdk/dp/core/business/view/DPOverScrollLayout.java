/*
 * Lets a horizontally scrolling child be dragged past its end. onInterceptTouchEvent takes over
 * the gesture when the finger moves left while no child can scroll further right. onTouchEvent
 * then shifts every child by half the finger's travel, clamped at 0, so only leftward offsets
 * occur. Both methods share mLastX, so each move is measured from the previous event. On up or
 * cancel the listener gets the final offset with isEnd true, the offset is cleared and the
 * children animate back to 0 over 200 ms.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal layout around a list that lets the user pull the list past its end: the list
 * follows the finger at half speed and springs back on release. The listener hears the offset
 * (negative, in px) while pulling and once more on release.
 */
public class DPOverScrollLayout extends LinearLayout {

    private ScrollListener mScrollListener;
    private float mDownX;
    private float mLastX;
    private boolean mPulling;
    /**
     * Accumulated offset in px, never above 0; it builds up across move events and goes back to 0
     * only when a pull ends.
     */
    private int mOffset;

    public DPOverScrollLayout(Context context) {
        super(context);
    }

    public DPOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                // Each new gesture starts unpulled, so nothing moves until a leftward drag meets a
                // child at its end.
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over once a leftward drag reaches a list that cannot scroll further.
                if (ev.getX() < mLastX && !canChildScrollForward()) {
                    mPulling = true;
                    mLastX = ev.getX();
                    return true;
                }
                mLastX = ev.getX();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    // Half the finger's travel since the last event is added, truncated to int.
                    // Going from x 300 to 280 gives (-20)/2 = -10, a 1 px step gives 0 and is
                    // lost, and moving back right stops at 0.
                    mOffset = Math.min(0, mOffset + (int) ((ev.getX() - mLastX) / 2));
                    mLastX = ev.getX();
                    moveChildren(mOffset);
                    notifyScroll(mOffset, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    // The listener hears the final offset before it is cleared.
                    notifyScroll(mOffset, true);
                    mOffset = 0;
                    mPulling = false;
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).animate().translationX(0).setDuration(200).start();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canChildScrollForward() {
        for (int i = 0; i < getChildCount(); i++) {
            // Direction 1 asks whether content remains to the right; any one child that can still
            // scroll keeps the pull off.
            if (getChildAt(i).canScrollHorizontally(1)) {
                return true;
            }
        }
        return false;
    }

    private void moveChildren(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(offset);
        }
    }

    private void notifyScroll(int offset, boolean isEnd) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(offset, isEnd);
        }
    }

    public interface ScrollListener {
        /**
         * isEnd: the user let go.
         */
        void onScroll(int offset, boolean isEnd);
    }
}
