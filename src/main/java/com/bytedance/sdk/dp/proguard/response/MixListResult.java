package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of a mix's videos: the entries, the total count, the cursor of the next page and whether it exists. The
 * reply's JSON is kept as well.
 */
public class MixListResult extends BaseResponse<Void> {

    private JSONObject rawData;
    private int total;
    private int cursor;
    private boolean hasMore;
    private List<FeedItem> items;

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public int getTotal() {
        return total;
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

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }
}
