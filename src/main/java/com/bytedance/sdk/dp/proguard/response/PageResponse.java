package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import org.json.JSONObject;

/**
 * One page of a list reply: the total count, the cursor of the next page and whether it exists.
 * The reply's JSON is kept as well.
 */
public class PageResponse<T> extends BaseResponse<T> {

    private JSONObject rawData;
    private int total;
    private int cursor;
    private boolean hasMore;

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
}
