package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a feed: its items, in order, and whether more follow.
 */
public class FeedResponse extends BaseResponse<Void> {

    private List<FeedItem> items = new ArrayList<>();
    private boolean hasMore;

    /** Never null. */
    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items == null ? new ArrayList<FeedItem>() : items;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
