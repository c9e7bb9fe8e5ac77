/*
 * Builds list analytics events through EventBuilder for one category and a shared map of extra
 * parameters: reportShow sends client_show impressions, while reportFeedLoad and
 * reportFeedLoadGroup send feed_load events. getEnterFrom derives the enter_from value that these
 * events and the item classes attach.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * 列表埋点 logger
 */
public class NewsLogger {

    private String categoryName;
    /**
     * Passed to every EventBuilder.create call made here.
     */
    private Map<String, Object> extraParams;

    public NewsLogger(String category, Map<String, Object> extraParams) {
        this.categoryName = category;
        this.extraParams = extraParams;
    }

    /**
     * 上报列表展示，event -> client_show
     *
     * @param item 数据 model
     * @return 是否成功上报
     */
    public boolean reportShow(FeedItem item, long duration, long maxDuration,
                              String enterType, boolean isRelated, long fromGid) {
        // Nothing is sent and false is returned for an empty or null category, a null item, or
        // group id -1.
        if (TextUtils.isEmpty(categoryName) || item == null || item.getGroupId() == -1) {
            LG.d("NewsLog", "news list show category or groupId exception");
            return false;
        }

        String enterFrom = getEnterFrom(categoryName);
        EventBuilder eventBuilder = EventBuilder.create(categoryName,
                        "client_show", enterType, extraParams)
                .putObject("category_name", categoryName)
                .putObject("group_id", item.getGroupId())
                .putObject("category_server", item.getCategoryServer())
                .putObject("item_id", item.getItemId())
                .putObject("group_source", item.getGroupSource())
                .putObject("duration", duration)
                .putObject("max_duration", maxDuration)
                .putObject("enter_from", enterFrom);
        // from_gid is added only for related items with a positive source id in a category that
        // NewsOneTabFragment.isAllCategory accepts.
        if (NewsOneTabFragment.isAllCategory(categoryName) && isRelated && fromGid > 0) {
            eventBuilder.putObject("from_gid", fromGid);
        }
        eventBuilder.send();
        return true;
    }

    public static String getEnterFrom(String category) {
        return getEnterFrom(category, false);
    }

    public static String getEnterFrom(String category, boolean isRelated) {
        // Related wins over category: true gives click_related; otherwise __all__ gives
        // click_headline and any other category, null included, gives click_category.
        return isRelated ? "click_related" : !"__all__".equals(category) ? "click_category" : "click_headline";
    }

    /**
     * 列表请求埋点，event -> feed_load
     *
     * @param latencyTime 请求耗时
     * @param actionType  请求类型
     */
    public void reportFeedLoad(long latencyTime, int actionType,
                               int pageType, int status, String feedQui) {
        // feedQui fills the create slot that enterType fills in reportShow; action_type is widened
        // to long while page_type and status stay int.
        EventBuilder.create(categoryName, "feed_load", feedQui, extraParams)
                .putObject("category_name", categoryName)
                .putObject("enter_from", getEnterFrom(categoryName))
                .putObject("cost_time", latencyTime)
                .putObject("action_type", (long) actionType)
                .putObject("page_type", pageType)
                .putObject("status", status)
                .send();
    }

    public void reportFeedLoadGroup(long groupId, String entrance) {
        // Shorter feed_load variant carrying only the category and the group id.
        EventBuilder.create(categoryName, "feed_load", entrance, extraParams)
                .putObject("category_name", categoryName)
                .putObject("group_id", groupId)
                .send();
    }


}
