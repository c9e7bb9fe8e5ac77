package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import java.util.List;

/**
 * One page of dramas (recently watched, or found) (the data) and whether more follow.
 */
public class ItemDetailResponse extends BaseResponse<List<DramaEntity>> {

    private boolean hasMore;

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
