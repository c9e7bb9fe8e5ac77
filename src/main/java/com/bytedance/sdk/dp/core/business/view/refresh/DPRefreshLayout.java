package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Pull-to-refresh and pull-up-to-load around one content view (its first child). Pulling down at
 * the top of the content past the pull-to-refresh height and releasing calls OnRefreshListener;
 * the content then rests at the refresh height under the refresh view until setRefreshing(false).
 * Pulling up at the bottom past the load view's height calls OnLoadListener; the load view stays
 * shown until setLoading(false). A shorter pull springs back.
 */
public class DPRefreshLayout extends FrameLayout {

    // The content moves half as far as the finger.
    private static final float DRAG_RATE = 0.5f;

    private View mTarget;
    private View mRefreshView;
    private View mLoadView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;
    private RefreshListener mRefreshListener;

    private int mRefreshHeight = ScreenUtils.dp2px(50);
    private int mPullToRefreshHeight = ScreenUtils.dp2px(64);
    private int mRefreshOffset;
    private boolean mRefreshEnable = true;
    private boolean mCanSecondFloor;
    private boolean mNeedStopIntercept;
    private boolean mNeedRequestDisallowIntercept;

    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    // 1 pulling down to refresh, -1 pulling up to load, 0 not dragging
    private int mDragDirection;
    // The content's offset: above 0 pulled down, below 0 pulled up.
    private float mOffset;

    public DPRefreshLayout(Context context) {
        this(context, null);
    }

    public DPRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The header above the content; if it implements RefreshListener it hears the pull.
     */
    public void setRefreshView(View view) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight(), Gravity.TOP));
        }
    }

    /**
     * The view under the content shown while loading more.
     */
    public void setLoadView(View view) {
        if (mLoadView != null) {
            removeView(mLoadView);
        }
        mLoadView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * A further listener of the pull, next to the refresh view.
     */
    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    /**
     * Where the content rests while refreshing, in px.
     */
    public void setRefreshHeight(int height) {
        mRefreshHeight = height;
        updateHeaderHeight();
    }

    /**
     * How far the content must be pulled for a release to refresh, in px.
     */
    public void setPullToRefreshHeight(int height) {
        mPullToRefreshHeight = height;
    }

    /**
     * The gap in px kept above the refresh view inside the pulled-open space, which leaves the
     * view refreshHeight - offset high.
     */
    public void setRefreshOffset(int offset) {
        mRefreshOffset = offset;
        updateHeaderHeight();
    }

    /**
     * This layout has no second floor (a deeper pull opening another page); the flag is only kept.
     */
    public void setIsCanSecondFloor(boolean can) {
        mCanSecondFloor = can;
    }

    /**
     * Set by a child during a touch so that this gesture is left to it; cleared on the next down.
     */
    public void setNeedStopIntercept(boolean stop) {
        mNeedStopIntercept = stop;
    }

    /**
     * When set, a pull this layout takes over also keeps its parents from intercepting.
     */
    public void setNeedRequestDisallowIntercept(boolean need) {
        mNeedRequestDisallowIntercept = need;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!mRefreshing) {
                startRefresh(false);
            }
            return;
        }
        boolean wasOpen = mRefreshing || mOffset > 0;
        mRefreshing = false;
        if (mOffset > 0) {
            setOffset(0);
        }
        if (wasOpen) {
            notifyReset();
        }
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (loading) {
            if (mLoadView != null) {
                setOffset(-loadHeight());
            }
        } else if (mOffset < 0) {
            setOffset(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                mNeedStopIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDragStart(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDragStart(ev.getY());
                    return true;
                }
                float delta = (ev.getY() - mDragStartY) * DRAG_RATE;
                setOffset(mDragDirection > 0 ? Math.max(delta, 0) : Math.min(delta, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    finishDrag();
                }
                mDragDirection = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void checkDragStart(float y) {
        View target = getTarget();
        if (target == null || mNeedStopIntercept || mRefreshing || mLoading) {
            return;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mRefreshEnable && !target.canScrollVertically(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mOnLoadListener != null && !target.canScrollVertically(1)) {
            mDragDirection = -1;
        } else {
            return;
        }
        mDragStartY = y;
        if (mNeedRequestDisallowIntercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void finishDrag() {
        if (mDragDirection > 0) {
            if (mOffset >= mPullToRefreshHeight) {
                notifyRelease();
                startRefresh(true);
            } else {
                setOffset(0);
                notifyReset();
            }
        } else {
            if (-mOffset >= loadHeight()) {
                mLoading = true;
                setOffset(-loadHeight());
                mOnLoadListener.onLoad();
            } else {
                setOffset(0);
            }
        }
    }

    private void startRefresh(boolean byUser) {
        mRefreshing = true;
        setOffset(mRefreshHeight);
        if (mRefreshView instanceof RefreshListener) {
            ((RefreshListener) mRefreshView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
        if (byUser && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        applyOffset();
        if (offset > 0) {
            float percent = mPullToRefreshHeight > 0 ? offset / mPullToRefreshHeight : 1f;
            if (mRefreshView instanceof RefreshListener) {
                ((RefreshListener) mRefreshView).onPull(offset, mPullToRefreshHeight, percent);
            }
            if (mRefreshListener != null) {
                mRefreshListener.onPull(offset, mPullToRefreshHeight, percent);
            }
        }
    }

    private void applyOffset() {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(mOffset);
        }
        // The refresh view sits just above the content and the load view just below it, both
        // outside the layout's bounds (so not drawn) while the content is at rest.
        if (mRefreshView != null) {
            mRefreshView.setTranslationY(mOffset - headerHeight());
        }
        if (mLoadView != null) {
            mLoadView.setTranslationY(mLoadView.getHeight() + mOffset);
        }
    }

    private void notifyRelease() {
        if (mRefreshView instanceof RefreshListener) {
            ((RefreshListener) mRefreshView).onRelease();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRelease();
        }
    }

    private void notifyReset() {
        if (mRefreshView instanceof RefreshListener) {
            ((RefreshListener) mRefreshView).onReset();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onReset();
        }
    }

    private View getTarget() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshView && child != mLoadView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private int headerHeight() {
        return Math.max(mRefreshHeight - mRefreshOffset, 0);
    }

    private void updateHeaderHeight() {
        if (mRefreshView != null) {
            ViewGroup.LayoutParams params = mRefreshView.getLayoutParams();
            params.height = headerHeight();
            mRefreshView.setLayoutParams(params);
        }
    }

    private int loadHeight() {
        return mLoadView != null && mLoadView.getHeight() > 0 ? mLoadView.getHeight() : mRefreshHeight;
    }

    public interface OnRefreshListener {

        void onRefresh();
    }

    public interface OnLoadListener {

        void onLoad();
    }
}
