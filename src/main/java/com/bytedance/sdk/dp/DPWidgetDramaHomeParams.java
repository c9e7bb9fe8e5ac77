package com.bytedance.sdk.dp;

import java.util.List;

/**
 * The host's options for the drama home (hot dramas, recently watched, the drama feed), made with
 * {@link #obtain()} and the chained setters.
 */
public final class DPWidgetDramaHomeParams {

    /**
     * Height of the top area in dp; negative keeps the layout's own.
     */
    public int mTopOffset = -1;
    public boolean mShowPageTitle = true;
    public boolean mShowBackBtn = true;
    public boolean mShowChangeBtn = true;
    /**
     * Dramas asked to lead the hot list: mTopDramaIds, or else mTopDramaId.
     */
    public long mTopDramaId = 0;
    public List<String> mTopDramaIds;
    public DPDramaDetailConfig mDetailConfig = DPDramaDetailConfig.obtain();
    public IDPDramaHomeListener mListener;

    private DPWidgetDramaHomeParams() {
    }

    public static DPWidgetDramaHomeParams obtain() {
        return new DPWidgetDramaHomeParams();
    }

    public DPWidgetDramaHomeParams topOffset(int offsetDp) {
        mTopOffset = offsetDp;
        return this;
    }

    public DPWidgetDramaHomeParams showPageTitle(boolean show) {
        mShowPageTitle = show;
        return this;
    }

    public DPWidgetDramaHomeParams showBackBtn(boolean show) {
        mShowBackBtn = show;
        return this;
    }

    public DPWidgetDramaHomeParams showChangeBtn(boolean show) {
        mShowChangeBtn = show;
        return this;
    }

    public DPWidgetDramaHomeParams topDramaId(long id) {
        mTopDramaId = id;
        return this;
    }

    public DPWidgetDramaHomeParams topDramaIds(List<String> ids) {
        mTopDramaIds = ids;
        return this;
    }

    public DPWidgetDramaHomeParams detailConfig(DPDramaDetailConfig config) {
        if (config != null) {
            mDetailConfig = config;
        }
        return this;
    }

    public DPWidgetDramaHomeParams listener(IDPDramaHomeListener listener) {
        mListener = listener;
        return this;
    }
}
