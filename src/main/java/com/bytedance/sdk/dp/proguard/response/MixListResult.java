package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.List;

/**
 * One page of a mix's videos: the entries, the total count, the cursor of the next page and whether it exists. The
 * reply's JSON is kept as well.
 */
public class MixListResult extends PageResponse<Void> {

    private List<FeedItem> items;

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List<FeedItem> items) {
        this.items = items;
    }
}
