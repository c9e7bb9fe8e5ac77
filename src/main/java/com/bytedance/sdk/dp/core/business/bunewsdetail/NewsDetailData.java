package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one news detail page, made from its NewsDetailParams.
 */
public class NewsDetailData {

    public final FeedItem feed;
    public final String category;
    public final String groupId;
    public final DPWidgetNewsParams widgetParams;
    public final boolean isRelated;
    /**
     * The group id the chain of related pages started from.
     */
    public final long rootGid;

    public NewsDetailData(NewsDetailParams params) {
        feed = params.mFeed;
        category = params.mCategory;
        groupId = feed == null ? null : String.valueOf(feed.getGroupId());
        widgetParams = params.mWidgetParams;
        isRelated = params.mIsRelated;
        rootGid = params.mIsRelated && params.mRootGid > 0 ? params.mRootGid : feed == null ? 0 : feed.getGroupId();
    }

    /**
     * Extra fields of the page's requests and events.
     */
    public Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("end_type", widgetParams != null && widgetParams.mIsOutside ? "outside" : "inside");
        return map;
    }
}
