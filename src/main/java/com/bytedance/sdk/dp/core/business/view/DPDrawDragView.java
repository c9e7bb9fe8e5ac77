/*
 * Drags the whole panel downward with the finger, then on release either reports a close or snaps
 * the panel back. onInterceptTouchEvent watches gestures meant for children and takes over once a
 * move is mostly downward, past the touch slop, and no visible child under the down point can
 * still scroll up. After that, onTouchEvent moves the panel by translationY. Both methods share
 * mDownX, mDownY, mDragging and mDragStartY, so a drag started in one carries on in the other
 * until ACTION_UP or ACTION_CANCEL clears mDragging.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel that can be dragged down to close: a downward drag the touched content cannot scroll
 * moves the panel; released lower than a quarter of its height it reports onDragClose, otherwise
 * it goes back.
 */
public class DPDrawDragView extends FrameLayout {

    /**
     * Distance in pixels a finger must move downward before the move counts as a drag, so taps and
     * small jitters still reach the children.
     */
    private final int mTouchSlop;
    /**
     * Down point in this view's coordinates; both the slop test and the scroll test in
     * canScrollUpAt measure from it.
     */
    private float mDownX;
    private float mDownY;
    // The finger's screen y when the drag began.
    private float mDragStartY;
    /**
     * Set once a drag starts; while it is true, onInterceptTouchEvent keeps claiming the gesture
     * and onTouchEvent moves the panel.
     */
    private boolean mDragging;
    private DragListener mListener;

    public DPDrawDragView(Context context) {
        this(context, null);
    }

    public DPDrawDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(DragListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a 16px slop, a move 30px down and 10px sideways starts a drag,
                // while 30px down and 40px sideways does not, so horizontal swipes stay with the
                // children.
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                        && !canScrollUpAt(this, (int) mDownX, (int) mDownY)) {
                    mDragging = true;
                    // Raw screen y, so later moves measure from where the drag began rather than
                    // from the down point, and the panel does not jump by the slop already passed.
                    mDragStartY = ev.getRawY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children, which then receive
        // ACTION_CANCEL from the framework.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claiming ACTION_DOWN is what keeps this view receiving the gesture when no child
                // handled the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Here no child took the touch, so only the slop is checked, without the
                    // sideways or scroll tests used during interception.
                    if (ev.getY() - mDownY > mTouchSlop) {
                        mDragging = true;
                        mDragStartY = ev.getRawY();
                    }
                    return true;
                }
                // Screen coordinates, since the view itself moves under the finger.
                setTranslationY(Math.max(ev.getRawY() - mDragStartY, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: for an 800px panel the threshold is 200px; a translation of 250px calls
                // onDragClose and leaves the panel where it was dropped, while 150px resets it to
                // 0.
                if (mDragging && getTranslationY() > getHeight() / 4f) {
                    if (mListener != null) {
                        mListener.onDragClose();
                    }
                } else {
                    setTranslationY(0);
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Whether a view under the point (in the group's coordinates) can still scroll its content up.
     */
    private static boolean canScrollUpAt(ViewGroup group, int x, int y) {
        // Walks children from the topmost (last added) down.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // Moves the point into the child's coordinates by adding the group's scroll offset and
            // subtracting the child's position.
            int cx = x + group.getScrollX() - child.getLeft();
            int cy = y + group.getScrollY() - child.getTop();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            // -1 asks whether the content can still move toward its top, meaning it has been
            // scrolled down.
            if (child.canScrollVertically(-1)) {
                return true;
            }
            // Searches nested groups too, so a scrollable list deep inside a plain container keeps
            // the downward gesture for itself.
            if (child instanceof ViewGroup && canScrollUpAt((ViewGroup) child, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once for each release past the threshold; the view neither hides itself nor resets
     * its translation in that case.
     */
    public interface DragListener {

        void onDragClose();
    }
}
