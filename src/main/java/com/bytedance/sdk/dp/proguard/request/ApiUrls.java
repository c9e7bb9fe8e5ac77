/*
 * Builds the endpoint URLs that the request layer calls. Each getter joins the base URL to a fixed
 * path. The base URL is read fresh from IndicatorHelper's configured host on every call, so a
 * change of host applies to the next URL built. appendStartTime adds a timestamp query parameter
 * to a URL the caller supplies. The comment share format is the one address here that does not use
 * the base URL.
 */
package com.bytedance.sdk.dp.proguard.request;

import android.net.Uri;

public class ApiUrls {

    // Configured host if set, otherwise the default endpoint.
    private static String getBaseUrl() {
        // An empty host string is treated like null, so a host cleared to "" falls back to the
        // default. Without this, the getters would return bare paths with no scheme or host.
        String u = com.bytedance.sdk.dp.proguard.config.IndicatorHelper.instance.getHost();
        if (u == null || u.length() <= 0) {
            u = "https://api.example";
        }
        return u;
    }

    public static String getStreamUrl() {
        return getBaseUrl() + "/data/stream/v3/";
    }

    /**
     * Where AdCLog uploads its log files (multipart).
     */
    public static String getLogUploadUrl() {
        return getBaseUrl() + "/adclog/upload/v1/";
    }

    public static String getUserVideoListUrl() {
        return getBaseUrl() + "/data/stream/user/video/list/v3/";
    }

    public static String getFollowUrl() {
        return getBaseUrl() + "/article/follow/v3/";
    }

    public static String getUserTabUrl() {
        return getBaseUrl() + "/data/stream/user/tab/v3";
    }

    public static String getArticleInfoUrl() {
        return getBaseUrl() + "/data/stream/article/info/v4/";
    }

    public static String getItemActionUrl() {
        return getBaseUrl() + "/data/stream/item_action/v1/";
    }

    public static String getFollowActionUrl() {
        return getBaseUrl() + "/relation/sdk/action/follow/v3/";
    }

    public static String getUnfollowActionUrl() {
        return getBaseUrl() + "/relation/sdk/action/unfollow/v3/";
    }

    public static String getRefreshTipUrl() {
        return getBaseUrl() + "/article/refresh_tip/v3/";
    }

    public static String getVideoModelUrl() {
        return getBaseUrl() + "/data/video/model/v1/";
    }

    public static String getFeedbackReportUrl() {
        return getBaseUrl() + "/feedback/report/commit";
    }

    /**
     * The caller fills the two %s slots in order with String.format. This method returns them
     * unformatted.
     */
    public static String getRelatedUrlFormat() {
        return getBaseUrl() + "/data/stream/related/v1/%s/%s/";
    }

    /**
     * The check is a plain substring test on the whole URL, so "startTime=" anywhere (in any
     * parameter name or in the path) skips the append. Otherwise the current epoch milliseconds
     * are added: "…/v3/?a=1" becomes "…/v3/?a=1&startTime=<millis>", and a URL with no query gains
     * "?startTime=<millis>". The result always goes through a Uri parse and toString round trip.
     */
    public static String appendStartTime(String url) {
        Uri uri = Uri.parse(url);
        if (!uri.toString().contains("startTime=")) {
            uri = uri.buildUpon()
                    .appendQueryParameter("startTime", String.valueOf(System.currentTimeMillis()))
                    .build();
        }
        return uri.toString();
    }

    public static String getActionLogUrl() {
        return getBaseUrl() + "/user/action/log/sdk/v1/";
    }

    public static String getBatchUnlikeUrl() {
        return getBaseUrl() + "/data/stream/sdk/batch_unlike/v3/";
    }

    public static String getLikeListUrl() {
        return getBaseUrl() + "/data/stream/user/sdk/like/list/v3";
    }

    public static String getFollowingListUrl() {
        return getBaseUrl() + "/relation/sdk/list/following/v1/";
    }

    public static String getNickNameUrl() {
        return getBaseUrl() + "/data/stream/user/nick_name";
    }

    public static String getCommentCreateUrl() {
        return getBaseUrl() + "/comment/sdk/create/v1/";
    }

    public static String getCommentDeleteUrl() {
        return getBaseUrl() + "/comment/sdk/delete/v1/";
    }

    public static String getShortenUrl() {
        return getBaseUrl() + "/shorten/";
    }

    public static String getBlockUrl() {
        return getBaseUrl() + "/relation/sdk/action/block/v1/";
    }

    public static String getUnblockUrl() {
        return getBaseUrl() + "/relation/sdk/action/unblock/v1/";
    }

    public static String getSurveyLogUrl() {
        return getBaseUrl() + "/user/action/log/sdk_survey/v1/";
    }

    public static String getSkitListUrl() {
        return getBaseUrl() + "/data/video/skit/list";
    }

    public static String getSkitCategoryUrl() {
        return getBaseUrl() + "/data/video/skit/category";
    }

    public static String getSkitMgetUrl() {
        return getBaseUrl() + "/data/video/skit/mget";
    }

    public static String getSkitDetailUrl() {
        return getBaseUrl() + "/data/video/skit/detail";
    }

    public static String getSkitSearchUrl() {
        return getBaseUrl() + "/data/video/skit/search";
    }

    public static String getSkitRecentUrl() {
        return getBaseUrl() + "/data/video/skit/recent";
    }

    public static String getSkitUnlockUrl() {
        return getBaseUrl() + "/data/video/skit/unlock";
    }

    public static String getSkitHistoryUrl() {
        return getBaseUrl() + "/data/video/skit/history";
    }

    /**
     * Unlike the other getters, this ignores the configured host. buildCommentShareUrl fills the
     * first %s with a reply id and the second with an encoded item id.
     */
    public static String getCommentShareUrlFormat() {
        return "http://comments.example/a%s/comment/?utm_campaign=open&utm_medium=webview&utm_source=%s";
    }

}
