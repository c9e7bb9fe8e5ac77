/*
 * Moves the content view sideways with a right swipe that starts within 24dp of the left edge. On
 * release it either jumps off-screen and tells listeners to finish, or returns to rest.
 * onInterceptTouchEvent records the down point and edge hit, and takes the stream once a move
 * passes the touch slop mostly horizontally. onTouchEvent then carries the drag, moveContent sets
 * the translation and reports the fraction, and dispatchDraw shades the uncovered strip. mDragging
 * and mEdgeTouched are shared by both touch paths and reset on each down the intercept sees.
 */
package com.bytedance.sdk.dp.core.business.view.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe right from the left edge to close: the content view follows the finger; released past a
 * third of the width the listeners hear onFinish, otherwise the content goes back.
 */
public class DPSwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    /**
     * Distance in px a finger must travel before a move counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private final int mEdgeSize = ScreenUtils.dp2px(24);
    private final Paint mShadowPaint = new Paint();
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private View mContentView;
    private boolean mEnableGesture = true;
    private boolean mEnableShadow = true;
    private boolean mEdgeTouched;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;

    public DPSwipeBackLayout(Context context) {
        this(context, null);
    }

    public DPSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mShadowPaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    /**
     * The view that moves with the swipe; the layout's first child when none is set.
     */
    public void setContentView(View view) {
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /**
     * Dims the uncovered area while the content is swiped aside.
     */
    public void setEnableShadow(boolean enable) {
        mEnableShadow = enable;
        invalidate();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableGesture) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Only a down within mEdgeSize px of the left border can start a swipe; listeners
                // hear onEdgeTouched at once, before any move.
                mEdgeTouched = mDownX <= mEdgeSize;
                if (mEdgeTouched) {
                    for (SwipeListener listener : mListeners) {
                        listener.onEdgeTouched();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The finger must move right past the slop and further sideways than vertically.
                // Once mDragging is set, the return below takes the stream from the children.
                if (mEdgeTouched && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableGesture) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When no child took the down, this claims the stream only for an edge touch, so
                // later moves reach this method.
                return mEdgeTouched;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    // Only the horizontal slop is checked here, with no vertical comparison as in
                    // the intercept path.
                    if (mEdgeTouched && ev.getX() - mDownX > mTouchSlop) {
                        startDrag();
                    }
                    return mEdgeTouched;
                }
                // Clamped at 0, so dragging back left past the start leaves the content at rest
                // instead of moving it off to the left.
                moveContent(Math.max(ev.getX() - mDownX, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    View content = getContent();
                    // Example: a width of 1080 gives a threshold of 360 px. A release at 400 sets
                    // the translation to 1080 and fires onFinish; one at 300 puts it straight back
                    // at 0, with no animation.
                    boolean finish = content != null && content.getTranslationX() > getWidth() / 3f;
                    moveContent(finish ? getWidth() : 0);
                    // Listeners see STATE_IDLE before onFinish.
                    notifyState(STATE_IDLE);
                    if (finish) {
                        for (SwipeListener listener : mListeners) {
                            listener.onFinish();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getContent();
        if (mEnableShadow && content != null && content.getTranslationX() > 0 && getWidth() > 0) {
            float percent = content.getTranslationX() / getWidth();
            // Alpha falls from 0x99 at rest to 0 at full width; at half the width it is (int)
            // (0x99 * 0.5) = 76.
            mShadowPaint.setAlpha((int) (0x99 * (1f - percent)));
            canvas.drawRect(0, 0, content.getTranslationX(), getHeight(), mShadowPaint);
        }
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            // Keeps ancestors such as a pager from taking the rest of the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        notifyState(STATE_DRAGGING);
    }

    private void moveContent(float x) {
        View content = getContent();
        if (content == null) {
            return;
        }
        content.setTranslationX(x);
        invalidate();
        // Given as a fraction of the width; an unmeasured layout reports 0 instead of dividing by
        // zero.
        float percent = getWidth() > 0 ? x / getWidth() : 0f;
        for (SwipeListener listener : mListeners) {
            listener.onScrollChanged(EDGE_LEFT, percent);
        }
    }

    private void notifyState(int state) {
        for (SwipeListener listener : mListeners) {
            listener.onStateChanged(state);
        }
    }

    private View getContent() {
        return mContentView != null ? mContentView : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    public interface SwipeListener {

        /**
         * The swipe went far enough; the owner closes.
         */
        void onFinish();

        void onEdgeTouched();

        /**
         * @param edge          the edge swiped from, EDGE_LEFT
         * @param scrollPercent how far the content is moved, as a fraction of the width
         */
        void onScrollChanged(int edge, float scrollPercent);

        void onStateChanged(int state);
    }
}
