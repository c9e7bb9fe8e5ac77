/*
 * Wraps one feed item as an inner-push element. It exposes the item's title, author, comment count
 * and publish time, falling back to empty defaults when the item is null. It creates its push view
 * lazily and caches it, and it produces a single native-data entry for API use. showInnerPush has
 * an effect only after getView has created the view.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.base.ElementBase;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 视频推送元素
 */
class InnerPushItem extends ElementBase {
    private InnerPushView pushView;

    private FeedItem feedItem;
    private DPWidgetInnerPushParams params;
    private String category;

    public InnerPushItem(FeedItem feed, DPWidgetInnerPushParams params, String category) {
        this.feedItem = feed;
        this.params = params;
        this.category = category;
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares one view instance.
     */
    public View getView() {
        if (pushView == null) {
            pushView = InnerPushView.create(params, feedItem, category);
        }
        return pushView;
    }

    @Override
    public String getTitle() {
        if (feedItem == null) {
            return "";
        }
        return feedItem.getTitle();
    }

    @Override
    public String getUserName() {
        if (feedItem != null && feedItem.getAuthor() != null) {
            return feedItem.getAuthor().getName();
        }
        return "";
    }

    @Override
    public int getCommentCount() {
        if (feedItem == null) {
            return 0;
        }
        return feedItem.getCommentCount();
    }

    /**
     * The 1000L literal makes the product long arithmetic; a stored 1,600,000,000 returns
     * 1,600,000,000,000.
     */
    @Override
    public long getPublishTime() {
        if (feedItem == null) {
            return 0;
        }
        return feedItem.getPublishTime() * 1000L;
    }

    /**
     * Returns an empty list when there is no feed item, otherwise exactly one entry.
     */
    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> datas = new ArrayList<>();
        if (feedItem != null) {
            datas.add(new InnerPushNativeData(feedItem, category, params));
        }
        return datas;
    }

    /**
     * Releases the AdManager entry keyed by the params' hashCode; nothing is released when params
     * is null.
     */
    @Override
    public void destroy() {
        if (params != null) {
            AdManager.getInstance().release(params.hashCode());
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        DaoliuCardReporter.reportCardShow("video_inner_push", params.mComponentPosition, params.mScene, feedItem, null);
    }

    @Override
    public void showInnerPush() {
        super.showInnerPush();
        if (pushView != null) {
            pushView.showTemporarily();
        }
    }
}
