package com.bytedance.sdk.dp.core.business.view.refresh;

/**
 * Hears the pull of a DPRefreshLayout: the refresh view does when it implements this, and so
 * does the layout's extra refresh listener.
 */
public interface RefreshListener {

    /**
     * @param scrollY       how far the content is pulled down, in px
     * @param totalRange    the pull that makes a release refresh, in px
     * @param scrollPercent scrollY / totalRange
     */
    void onPull(float scrollY, float totalRange, float scrollPercent);

    /**
     * Released past totalRange; onRefresh follows.
     */
    void onRelease();

    /**
     * Back at rest, after a refresh or a pull too short to refresh.
     */
    void onReset();

    void onRefresh();
}
