/*
 * Sends news-related analytics events through EventBuilder: app evoke, banner show and category
 * stay. The optional source gid is attached only when it is positive, and for category stay only
 * on the first entry. Apart from reportAppEvoke, extras pass through the wrapping helper before
 * the builder is created.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsReporter {

    /**
     * Unlike the other senders, this one hands the HashMap straight to EventBuilder without
     * wrapping it. from2 becomes component_type and type becomes enter_from. Feed fields need a
     * non-null item, and from_gid needs a positive fromId.
     */
    public static void reportAppEvoke(String tabName, String from, String type, FeedItem item, String from2, long fromId, HashMap<String, Object> extra) {
        EventBuilder builder = EventBuilder.create(tabName, "app_evoke", from, extra)
                .putString("enter_from", type)
                .putString("sdk_version", "4.9.0.5")
                .putString("position", "detail")
                .putString("component_type", from2);
        if (item != null) {
            builder.putLong("group_id", item.getGroupId())
                    .putLong("item_id", item.getItemId())
                    .putInt("group_source", item.getGroupSource())
                    .putString("category_server", item.getCategoryServer());
        }
        if (fromId > 0) {
            builder.putLong("from_gid", fromId);
        }
        builder.send();
    }

    public static void reportBannerShow(String tabName, String from, Map<String, Object> extra, long fromGid, long groupId) {
        Map<String, Object> extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        // category_name repeats the tab name, so both fields always hold the same value.
        EventBuilder builder = EventBuilder.create(tabName, "banner_client_show", from, extras)
                .putString("category_name", tabName)
                .putLong("group_id", groupId)
                .putString("enter_from", "click_banner");
        // from_gid is only added when fromGid is positive. group_id is always sent, even when it is 0.
        if (fromGid > 0) {
            builder.putLong("from_gid", fromGid);
        }
        builder.send();
    }

    /**
     * 发送分类停留事件
     *
     * @param tabName     分类名
     * @param stayTime    停留时长
     * @param extra       附加参数
     * @param firstEnter  是否首次进入
     * @param fromNewsTab 是否来自新闻tab
     * @param fromGid     来自某新闻的gid
     */
    public static void reportStayCategory(String tabName, String from, long stayTime, Map<String, Object> extra, boolean firstEnter, boolean fromNewsTab, long fromGid) {
        Map<String, Object> extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        LG.d("NewsReporter", "stay time = " + stayTime);
        // firstEnter picks "first_enter" or "back_enter", and fromNewsTab picks "click_banner" or
        // "click_category"; the two flags are independent.
        EventBuilder builder = EventBuilder.create(tabName, "stay_category", from, extras)
                .putString("category_name", tabName)
                .putLong("stay_time", stayTime)
                .putString("sdk_version", "4.9.0.5")
                .putString("enter_type", firstEnter ? "first_enter" : "back_enter")
                .putString("enter_from", fromNewsTab ? "click_banner" : "click_category");

        // A return visit never carries from_gid, even when a positive fromGid is passed.
        if (firstEnter && fromGid > 0) {
            builder.putLong("from_gid", fromGid);
        }

        builder.send();
    }
}
