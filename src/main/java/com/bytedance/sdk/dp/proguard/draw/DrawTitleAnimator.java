/*
 * Animates the title bar and the refresh header while a pull-to-refresh gesture moves, and records
 * the refresh state that the RefreshListener callbacks report. bind must run before any callback,
 * since every callback uses the two views. bind starts the bar fully visible and the header
 * hidden.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.core.business.view.DPDrawTitleBar;
import com.bytedance.sdk.dp.core.business.view.DPDrawTitleRefresh;
import com.bytedance.sdk.dp.core.business.view.refresh.RefreshListener;

public class DrawTitleAnimator implements RefreshListener {

    private DPDrawTitleBar titleBar;
    private DPDrawTitleRefresh titleRefresh;
    // 1: reset, 2: released, 3: refreshing
    private int scrollState = 1;

    public void bind(DPDrawTitleBar drawTitleBar, DPDrawTitleRefresh drawTitleRefresh) {
        this.titleBar = drawTitleBar;
        this.titleRefresh = drawTitleRefresh;
        titleBar.setAlpha(1f);
        titleRefresh.setAlpha(0);
    }

    @Override
    public void onPull(float scrollY, float totalRange, float scrollPercent) {
        // Example: scrollY 150 with totalRange 200 gives p 0.75, a bar translation of 75 and a
        // header translation of 150. Since p is past 0.5, mp is 0.5, so the bar is hidden and the
        // header is half visible.
        float p = Math.min(Math.max(scrollY / totalRange, 0), 1);
        scrollY = Math.min(scrollY, totalRange);
        titleBar.setTranslationY(scrollY / 2);
        titleRefresh.setTranslationY(scrollY);

        // first half fades the title bar out, second half fades the refresh view in
        if (p <= 0.5) {
            float mp = Math.min(p / 0.5f, 1);
            titleBar.setAlpha(Math.max(1 - mp, 0));
            titleRefresh.setAlpha(0);
        } else {
            float mp = Math.max(p / 0.5f - 1, 0);
            titleBar.setAlpha(0);
            titleRefresh.setAlpha(mp);
        }
        titleRefresh.setProgress(p);
    }

    @Override
    public void onRelease() {
        scrollState = 2;
        titleBar.setRefreshing(true);
    }

    @Override
    public void onReset() {
        scrollState = 1;
    }

    @Override
    public void onRefresh() {
        scrollState = 3;
    }
}
