package com.bytedance.sdk.dp.proguard.url;

import android.net.Uri;

import com.bytedance.sdk.dp.proguard.config.IndicatorHelper;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;

/**
 * The URL of an item's comment page: the fixed comment-share URL, moved onto the content host when
 * one is set. Web views load it without the HTTP client, so its host switching (TncInterceptor)
 * never sees it.
 */
public class CommentUrlFactory {

    /**
     * The category goes into the page's utm_source, the group id into its path.
     */
    public static String create(String category, long groupId) {
        String url = StreamRequests.buildCommentShareUrl(category, groupId);
        String host = IndicatorHelper.instance.getHost();
        if (host == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getEncodedQuery();
        return host + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }
}
