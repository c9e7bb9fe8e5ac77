/*
 * Implements RefreshListener with one centred ProgressBar. When it is DPRefreshLayout's refresh
 * view, the layout calls onPull while the content is pulled down, onRefresh when refreshing starts
 * and onReset when it closes.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The refresh header of a DPRefreshLayout: a spinner that turns with the pull and spins while
 * refreshing.
 */
public class DPDmtRefreshView extends FrameLayout implements RefreshListener {

    private ProgressBar mProgressBar;

    public DPDmtRefreshView(Context context) {
        super(context);
        init();
    }

    public DPDmtRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminate(false);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onPull(float scrollY, float totalRange, float scrollPercent) {
        // The pull fraction is capped at 1, so the spinner turns once up to the pull-to-refresh
        // height; half way gives 180 degrees.
        mProgressBar.setRotation(Math.min(scrollPercent, 1f) * 360f);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onReset() {
        // Back to a still spinner at 0 degrees, ready for the next pull.
        mProgressBar.setIndeterminate(false);
        mProgressBar.setRotation(0f);
    }

    @Override
    public void onRefresh() {
        // Spins on its own until onReset.
        mProgressBar.setIndeterminate(true);
    }
}
