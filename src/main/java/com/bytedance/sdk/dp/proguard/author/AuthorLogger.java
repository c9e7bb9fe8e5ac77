/*
 * Builds and sends two analytics events for the author profile page through EventBuilder:
 * enter_page when the page is opened, and client_show with how long a video was shown. Both
 * methods first pass the extra map through the plugin wrapper. Each then chains its key/value
 * pairs onto a single builder and finishes with send().
 */
package com.bytedance.sdk.dp.proguard.author;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class AuthorLogger {

    /**
     * 进入主页埋点
     *
     * @param categoryName 分类名称
     * @param enterType    进入方式
     */
    public static void logEnterPage(FeedItem group, int relation, String enterType, String from, String categoryName, Map<String, Object> extra) {
        extra = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        EventBuilder builder = EventBuilder.create(categoryName, "enter_page", from, extra)
                .putString("page_name", "profile")
                .putString("enter_type", enterType);
        // Without a feed item the event is still sent, but it carries no category_server,
        // group_id, item_id or group_source keys.
        if (group != null) {
            builder
                    .putString("category_server", group.getCategoryServer())
                    .putLong("group_id", group.getGroupId())
                    .putLong("item_id", group.getItemId())
                    .putInt("group_source", group.getGroupSource());
        }
        builder.send();
    }

    /**
     * 作者主页-客户端播放时长埋点(停留时长
     *
     * @param tabName  tab名称
     * @param group    视频对象
     * @param duration 播放时长
     */
    public static void logClientShow(String tabName, FeedItem group, long duration, long totalDuration, String channel, Map<String, Object> extra) {
        extra = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        // A blank tab name, a missing item or a group id of -1 drops the event. Only a debug line
        // is logged and nothing is sent.
        if (TextUtils.isEmpty(tabName) || group == null || group.getGroupId() == -1) {
            LG.d("AuthorLog", "author client show category or groupId exception");
            return;
        }
        // The tab name goes to EventBuilder.create as its category argument, while the
        // category_name key is fixed to profile.
        EventBuilder.create(tabName, "client_show", channel, extra)
                .putString("category_name", "profile")
                .putString("enter_from", "click_pgc")
                .putString("scene_type", "block")
                .putLong("group_id", group.getGroupId())
                .putString("category_server", group.getCategoryServer())
                .putLong("item_id", group.getItemId())
                .putInt("group_source", group.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", totalDuration)
                .send();
        LG.d("author client show groupId = " + group.getGroupId() + ", duration = " + duration + ", maxDuration = " + totalDuration);
    }

}
