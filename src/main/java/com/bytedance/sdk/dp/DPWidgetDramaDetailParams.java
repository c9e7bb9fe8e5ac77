package com.bytedance.sdk.dp;

/**
 * The host's options for one drama's detail page (its episodes in a vertical pager), made with
 * {@link #obtain()} and the chained setters.
 */
public final class DPWidgetDramaDetailParams {

    /**
     * Where the page was opened from.
     */
    public enum DPDramaEnterFrom {
        DEFAULT, DRAMA_HOME_RECENTLY_WATCHED
    }

    public long mId;
    /**
     * The episode (1-based) to start at; 0 starts at the drama's last watched one, or the first.
     */
    public int mIndex = 0;
    public DPDramaEnterFrom mEnterFrom = DPDramaEnterFrom.DEFAULT;
    public DPDramaDetailConfig mDetailConfig = DPDramaDetailConfig.obtain();

    private DPWidgetDramaDetailParams() {
    }

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    public DPWidgetDramaDetailParams id(long id) {
        mId = id;
        return this;
    }

    public DPWidgetDramaDetailParams index(int index) {
        mIndex = index;
        return this;
    }

    public DPWidgetDramaDetailParams enterFrom(DPDramaEnterFrom enterFrom) {
        if (enterFrom != null) {
            mEnterFrom = enterFrom;
        }
        return this;
    }

    public DPWidgetDramaDetailParams detailConfig(DPDramaDetailConfig config) {
        if (config != null) {
            mDetailConfig = config;
        }
        return this;
    }
}
