/*
 * A WebView that passes each change of its scroll offset to at most one optional listener, after
 * the superclass has handled it.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view; it tells a listener when its content scrolls.
 */
public class DPWebView extends WebView {

    private OnScrollListener mScrollListener;

    public DPWebView(Context context) {
        super(context);
    }

    public DPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling still works and only the callback is skipped.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Gets the new left and top offsets first, then the old ones.
     */
    public interface OnScrollListener {
        void onScrollChanged(int newX, int newY, int oldX, int oldY);
    }
}
