package com.bytedance.sdk.dp.utils;

/**
 * The SDK's preferences files, one per concern.
 */
public class SpProvider {

    public static SPUtils getDefault() {
        return get("dpsdk_default");
    }

    public static SPUtils getTokenSp() {
        return get("dpsdk_token");
    }

    public static SPUtils getSettingSp() {
        return get("dpsdk_setting");
    }

    /**
     * The news feed's first page per category.
     */
    public static SPUtils getNewsCache() {
        return get("dpsdk_news_cache");
    }

    private static SPUtils get(String name) {
        return new SPUtils(InnerManager.getContext(), name);
    }
}
