/*
 * Queues two form-encoded, salted requests. One sends the group ids of items to the batch-unlike
 * URL, and the other asks the like-list URL for a page of videos by count and cursor. Both start
 * from the shared parameter map that FeedItemParser.toParams builds from
 * AdRequestBuilder.create(), and neither checks the network first. Replies go to
 * FavoriteInvalidCallback and FavoriteVideoCallback. The latter relies on parseFavoriteVideoPage
 * and parseVideoList here to turn the reply's fields and data array into a FavoriteVideoPage of
 * FeedItems.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoPage;
import com.bytedance.sdk.dp.proguard.model.VideoListModel;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteApi {

    public static void cleanInvalidFavorites(List<FeedItem> list, ResponseCallback<VideoListModel> responseCallback) {
        list = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // Copies the shared parameters into a new map, so group_ids, put after it, replaces any
        // group_ids key they already hold.
        Map params = new HashMap(FeedItemParser.toParams(AdRequestBuilder.create()));
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = list.iterator();
        int i = 0;
        // at most 100 non-null group ids are sent, each followed by a comma
        while (it.hasNext()) {
            // The limit is checked only after next(), so the loop stops once 100 ids have been
            // appended. Null items are skipped without counting. For example, items with ids 7,
            // null, 9 give group_ids "7,9,", and an empty list gives an empty string.
            FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(it.next(), FeedItem.class, "com.byted.dpsdkx");
            if (i >= 100) {
                break;
            }
            if (feedItem != null) {
                i++;
                stringBuilder.append(feedItem.getGroupId());
                stringBuilder.append(",");
            }
        }
        params.put("group_ids", stringBuilder.toString());
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setUrl(ApiUrls.getBatchUnlikeUrl()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(params), RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new FavoriteInvalidCallback(responseCallback));
    }

    /**
     * Unlike cleanInvalidFavorites, this sends no item list. Count and cursor are sent as decimal
     * strings.
     */
    public static void fetchFavoriteVideos(int count, int cursor, ResponseCallback<FavoriteVideoPage> responseCallback) {
        responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(responseCallback, ResponseCallback.class, "com.byted.dpsdkx");
        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded"), RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setUrl(ApiUrls.getLikeListUrl()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(buildFavoriteVideoParams(count, cursor)), RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new FavoriteVideoCallback(responseCallback));
    }

    private static Map<String, String> buildFavoriteVideoParams(int count, int cursor) {
        Map hashMap = new HashMap();
        hashMap.put("count", String.valueOf(count));
        hashMap.put("cursor", String.valueOf(cursor));
        // putAll runs after count and cursor, so a count or cursor key in the shared parameters
        // would override the caller's values.
        hashMap.putAll(FeedItemParser.toParams(AdRequestBuilder.create()));
        return (Map) hashMap;
    }

    static FavoriteVideoPage parseFavoriteVideoPage(JSONObject object) {
        FavoriteVideoPage page = new FavoriteVideoPage();
        // The whole reply object is kept on the page as well as the fields read from it.
        page.setJson(object);
        page.setTotal(JSON.getInt(object, "total"));
        page.setCursor(JSON.getInt(object, "cursor"));
        page.setHasMore(JSON.getBoolean(object, "has_more"));
        page.setFeedItems(parseVideoList(JSON.getJsonArray(object, "data")));
        return page;
    }

    private static List<FeedItem> parseVideoList(JSONArray array) {
        List<FeedItem> arrayList = new ArrayList();
        // A missing data array yields an empty list rather than null, so callers can iterate the
        // page's items without a null check.
        if (array == null) {
            return arrayList;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array. For example, [{...}, 5, {...}] gives two items.
            if (item != null) {
                arrayList.add(FeedItemParser.parseItem(item));
            }
        }
        return arrayList;
    }
}
