package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.response.PageResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the user's liked videos: the videos, the total, the cursor of the next page and
 * whether more follow.
 */
public class FavoriteVideoPage extends PageResponse<List<FeedItem>> {

    public void setJson(JSONObject json) {
        setRawData(json);
    }

    public List<FeedItem> getFeedItems() {
        return getData();
    }

    public void setFeedItems(List<FeedItem> items) {
        setData(items);
    }
}
