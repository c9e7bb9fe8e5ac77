package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * What opens a news detail: the item, its feed's category and widget params, and whether it was
 * opened from another detail's related list (with that list's root group id).
 */
public class NewsDetailParams {

    FeedItem mFeed;
    String mCategory;
    DPWidgetNewsParams mWidgetParams;
    boolean mIsRelated;
    long mRootGid;

    public static NewsDetailParams create() {
        return new NewsDetailParams();
    }

    public NewsDetailParams setFeed(FeedItem feed) {
        mFeed = feed;
        return this;
    }

    public NewsDetailParams setCategory(String category) {
        mCategory = category;
        return this;
    }

    public NewsDetailParams setWidgetParams(DPWidgetNewsParams params) {
        mWidgetParams = params;
        return this;
    }

    public NewsDetailParams setRelated(boolean related, long rootGid) {
        mIsRelated = related;
        mRootGid = rootGid;
        return this;
    }
}
