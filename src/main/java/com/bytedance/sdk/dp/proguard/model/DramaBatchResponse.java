package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import java.util.List;

/**
 * Dramas asked for by id (the data) and whether more follow.
 */
public class DramaBatchResponse extends BaseResponse<List<DramaEntity>> {

    private boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
