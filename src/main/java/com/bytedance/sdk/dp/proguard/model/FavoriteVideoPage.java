package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the user's liked videos: the videos, the total, the cursor of the next page and
 * whether more follow.
 */
public class FavoriteVideoPage extends BaseResponse<List<FeedItem>> {

    private JSONObject json;
    private int total;
    private int cursor;
    private boolean hasMore;

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<FeedItem> getFeedItems() {
        return getData();
    }

    public void setFeedItems(List<FeedItem> items) {
        setData(items);
    }
}
