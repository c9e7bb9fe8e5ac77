package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import java.util.List;

/**
 * One page of a drama's episodes (the data) and whether more follow.
 */
public class ArticleInfoResponse extends BaseResponse<List<FeedItem>> {

    private boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
