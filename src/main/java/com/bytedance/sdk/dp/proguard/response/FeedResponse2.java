package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.Author;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the authors the reader follows (the data), with the total, the cursor of the next
 * page and whether it exists.
 */
public class FeedResponse2 extends BaseResponse<List<Author>> {

    private JSONObject rawData;
    private int total;
    private int cursor;
    private boolean hasMore;

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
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
