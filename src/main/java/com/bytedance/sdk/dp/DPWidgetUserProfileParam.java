package com.bytedance.sdk.dp;

/**
 * The host's options for the user's profile pages, made with {@link #get()} and the chained setters.
 */
public final class DPWidgetUserProfileParam extends DPWidgetParam {

    public enum PageType {
        /**
         * The profile with its tabs: liked videos, followed authors and, with mShowDramaHistory,
         * the dramas watched.
         */
        USER_HOME_PAGE,
        USER_DRAMA_HISTORY_PAGE,
        USER_FAVORITE_VIDEO_PAGE,
        USER_FOCUS_PAGE
    }

    public PageType mPageType = PageType.USER_HOME_PAGE;
    public String mScene = "";
    /**
     * The page's size in dp; 0 fills the screen's width.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    public boolean mShowDramaHistory = false;
    public boolean mHideCloseIcon = false;
    public DPDramaDetailConfig mDramaDetailConfig = DPDramaDetailConfig.obtain();
    public IDPDrawListener mIDPDrawListener;
    public boolean mDisableLuckView = false;

    private DPWidgetUserProfileParam() {
    }

    public static DPWidgetUserProfileParam get() {
        return new DPWidgetUserProfileParam();
    }

    public DPWidgetUserProfileParam pageType(PageType pageType) {
        mPageType = pageType;
        return this;
    }

    public DPWidgetUserProfileParam scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetUserProfileParam width(int widthDp) {
        mWidth = widthDp;
        return this;
    }

    public DPWidgetUserProfileParam height(int heightDp) {
        mHeight = heightDp;
        return this;
    }

    public DPWidgetUserProfileParam listener(IDPDrawListener listener) {
        mIDPDrawListener = listener;
        return this;
    }

    public DPWidgetUserProfileParam setDisableLuckView(boolean disable) {
        mDisableLuckView = disable;
        return this;
    }

    public DPWidgetUserProfileParam dramaDetailConfig(DPDramaDetailConfig config) {
        mDramaDetailConfig = config;
        return this;
    }
}
