/*
 * Static helpers that assemble and send analytics events through EventBuilder: ad requests,
 * watch-together entry, first video frame, app evoke, dislike, page stay and page entry. Several
 * events need values derived from a sub tab id and an enter id. The resolve* methods compute these
 * as string codes: category name, click type, list entrance, component type, scene type and page
 * enter type. Most senders run extras through the wrapping helper before creating the builder.
 * Feed-specific fields are added only when a FeedItem is available.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

public class EventReporter {

    /**
     * 广告请求
     */
    public static void reportAdRequest(String tabName, String from) {
        // Ad request events pass null extras, so the event holds only what create receives plus
        // the fields chained after it.
        EventBuilder.create(tabName, "ad_request_engine", from, null)
                .send();
    }

    /**
     * 广告请求成功
     */
    public static void reportAdRequestSuccess(String tabName, String from, int adCount, String requestId) {
        EventBuilder.create(tabName, "ad_request_engine_success", from, null)
                .putInt("ad_count", adCount)
                .putString("req_id", requestId)
                .send();
    }

    /**
     * 广告请求失败
     */
    public static void reportAdRequestFail(String tabName, String from,
                                           String requestId, int code, String message) {
        EventBuilder.create(tabName, "ad_request_engine_fail", from, null)
                .putString("req_id", requestId)
                .putInt("err_code", code)
                .putString("err_msg", message)
                .send();
    }

    /**
     * 一起看埋点
     */
    public static void reportEnterWatchTogether(String tabName, String from, int subTabID, int enterId, long groupId,
                                                String type, Map<String, Object> extra) {
        Map<String, Object> extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        EventBuilder builder = EventBuilder.create(tabName, "enter_watch_together", from, extras)
                .putString("enter_from", "click_category")
                .putString("type", type);
        // group_id is added only when positive, so a 0 or negative id is left out of the event
        // entirely.
        if (groupId > 0) {
            builder.putLong("group_id", groupId);
        }
        builder.send();
    }


    /**
     * Reports the first drawn frame of a video. A null item sends nothing. An item that is not a
     * FeedItem is still reported, with group_id, item_id and group_source set to 0, feed_type
     * "ads" and no category_server.
     */
    public static void reportVideoPlayDrawFirst(Object item, String tabName, String from,
                                                long duration, int subTabID, int enterId,
                                                String videoPlayType,
                                                String cachePlayReason,
                                                Map<String, Object> extra) {
        Map<String, Object> extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "com.byted.dpsdkx");
        if (item == null) {
            return;
        }
        // Example: subTabID 3 and enterId 1 with an ordinary FeedItem give category_name
        // "__all__", enter_from "click_headline", list_entrance "feed" and component_type
        // "image_card".
        String tabName1 = resolveCategoryName(subTabID, enterId);
        String enterFrom = resolveClickType(ZeusTransformUtils.instanceOf(item, FeedItem.class) ? (FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx") : null, subTabID, enterId);
        String listEntrance = resolveListEntrance(subTabID, enterId);
        String feedItemType = resolveFeedType(item);
        // The tabName argument names the event's tab; the resolved tabName1 goes separately into
        // category_name. scene_type is computed from subTabID: 1 gives "block", 11 gives
        // "video_double_feed", and anything else gives an empty string.
        EventBuilder builder = EventBuilder.create(tabName, "video_play_draw_first", from, extras)
                .putLong("group_id", ZeusTransformUtils.instanceOf(item, FeedItem.class) ? ((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getGroupId() : 0L)
                .putLong("item_id", ZeusTransformUtils.instanceOf(item, FeedItem.class) ? ((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getItemId() : 0L)
                .putString("feed_type", feedItemType)
                .putInt("group_source", ZeusTransformUtils.instanceOf(item, FeedItem.class) ? ((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getGroupSource() : 0)
                .putString("category_name", tabName1)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putLong("duration", duration)
                .putString("list_entrance", listEntrance)
                .putString("video_play_type", videoPlayType)
                .putString("cache_play_reason", cachePlayReason)
                .putString("scene_type", resolveSceneType(subTabID))
                .putString("component_type", resolveComponentType(subTabID));
        // category_server is read only from FeedItem, so other item types omit the field rather
        // than sending a placeholder.
        if (ZeusTransformUtils.instanceOf(item, FeedItem.class)) {
            builder.putString("category_server", ((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getCategoryServer());
        }
        builder.send();
    }

    /**
     * The caller supplies enter_from, list_entrance and component_type already resolved. The feed
     * fields group_id, item_id, group_source and category_server are added only for a non-null
     * feedItem.
     */
    public static void reportAppEvoke(String tabName, FeedItem feedItem, String from, String clickType, String listEntrance, String componentType, Map<String, Object> extras) {
        Map<String, Object> extras2 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        EventBuilder builder = EventBuilder.create(tabName, "app_evoke", from, extras2)
                .putString("enter_from", clickType)
                .putString("list_entrance", listEntrance)
                .putString("sdk_version", "4.9.0.5")
                .putString("position", "detail")
                .putString("component_type", componentType);
        if (feedItem != null) {
            builder.putLong("group_id", feedItem.getGroupId())
                    .putLong("item_id", feedItem.getItemId())
                    .putInt("group_source", feedItem.getGroupSource())
                    .putString("category_server", feedItem.getCategoryServer());
        }
        builder.send();
    }

    /**
     * Derives click type, list entrance and component type from the sub tab and enter id, then
     * delegates to reportAppEvoke. The extras therefore pass through the wrapping helper here and
     * again inside reportAppEvoke.
     */
    public static void reportCategoryClick(String tabName, FeedItem feedItem, int subTabID, String from, int enterId, Map<String, Object> extras) {
        Map<String, Object> extras2 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        String clickType = resolveClickType(feedItem, subTabID, enterId);
        String listEntrance = resolveListEntrance(subTabID, enterId);
        String componentType = resolveComponentType(subTabID);
        reportAppEvoke(tabName, feedItem, from, clickType, listEntrance, componentType, extras2);
    }

    /**
     * 点击屏蔽埋点
     */
    public static void reportRtDislike(String tabName, String from, Map<String, Object> extras, FeedItem feedItem, int subTabId, int enterId, String position) {
        Map<String, Object> extras2 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        // Without a feed item there is no content to attribute the dislike to, so nothing is sent.
        if (feedItem == null) {
            return;
        }
        String tabName1 = resolveCategoryName(subTabId, enterId);
        String enterFrom = resolveClickType(feedItem, subTabId, enterId);
        String listEntrance = resolveListEntrance(subTabId, enterId);
        // position comes from the caller as-is, unlike the fixed "detail" used by the play and
        // evoke events.
        EventBuilder builder = EventBuilder.create(tabName, "rt_dislike", from, extras2)
                .putString("category_server", feedItem.getCategoryServer())
                .putLong("group_id", feedItem.getGroupId())
                .putLong("item_id", feedItem.getItemId())
                .putInt("group_source", feedItem.getGroupSource())
                .putString("category_name", tabName1)
                .putString("position", position)
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .putString("scene_type", resolveSceneType(subTabId))
                .putString("component_type", resolveComponentType(subTabId));
        builder.send();
    }

    /**
     * Sends the stay time for a named page under the given tab; stayTime is forwarded unchanged
     * with no unit conversion.
     */
    public static void reportStayOtherPage(String tabName, String pageName, String from, long stayTime, Map<String, Object> extras) {
        EventBuilder.create(tabName, "stay_other_page", from,
                        (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx"))
                .putString("sdk_version", "4.9.0.5")
                .putString("page_name", pageName)
                .putLong("stay_time", stayTime)
                .send();
    }

    /**
     * page_name is always "compilation_list"; only enter_type varies with enterId.
     */
    public static void reportEnterPage(String tabName, int enterId, String from, Map<String, Object> extras) {
        EventBuilder.create(tabName, "enter_page", from,
                        (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx"))
                .putString("page_name", "compilation_list")
                .putString("enter_type", resolvePageEnterType(enterId))
                .send();
    }

    /**
     * Only sub tabs 3, 21, 12 and 13 get a list entrance; enterId 2 or above means
     * "more_shortvideo", lower means "feed". Example: (21, 3) gives "more_shortvideo", while (5,
     * 0) gives an empty string.
     */
    public static String resolveListEntrance(int subTabID, int enterId) {
        String listEntrance = "";
        if (subTabID == 3 || subTabID == 21 || subTabID == 12 || subTabID == 13) {
            if (enterId >= 2) {
                listEntrance = "more_shortvideo";
            } else {
                listEntrance = "feed";
            }
        }

        return listEntrance;
    }

    /**
     * Branches are checked in order, and any sub tab not listed falls through to
     * "hotsoon_video_detail_draw", for example 0, 17 or 18. For sub tabs 3, 21 and 12, enterId
     * below 2 gives "__all__" and 16 or above gives "hotsoon_video_feed_detail_draw". Values from
     * 2 to 15 keep the default "hotsoon_video_feed_card". Sub tab 13 joins the card group here,
     * not the 3/21/12 group.
     */
    public static String resolveCategoryName(int subTabID, int enterId) {
        String tabName = "hotsoon_video_feed_card";
        if (subTabID == 1 || subTabID == 11) {
            tabName = "hotsoon_video";
        } else if (subTabID == 2) {
            tabName = "profile";
        } else if (subTabID == 3 || subTabID == 21 || subTabID == 12) {
            if (enterId < 2) {
                tabName = "__all__";
            } else if (enterId >= 16) {
                tabName = "hotsoon_video_feed_detail_draw";
            }
        } else if (subTabID == 5) {
            tabName = "hotsoon_draw_news";
        } else if (subTabID == 13 || subTabID == 8 || subTabID == 7 || subTabID == 6 || subTabID == 9 || subTabID == 10 || subTabID == 14) {
            tabName = "open_sv_daoliu_card";
        } else if (subTabID == 15) {
            tabName = "follow_feed_category";
        } else if (subTabID == 16) {
            tabName = "my_like";
        } else if (subTabID == 19 || subTabID == 20) {
            tabName = "compilation";
        } else if (subTabID != 4) {
            // 4 keeps the default name
            tabName = "hotsoon_video_detail_draw";
        }
        return tabName;
    }

    /**
     * Sub tab 13 shares "image_card" with 3, 21 and 12. Sub tabs 4, 6 to 10 and 14 map to the same
     * component strings that DaoliuCardReporter derives from card types. Any other id gives
     * "others".
     */
    public static String resolveComponentType(int subTabID) {
        String componentType = "others";
        if (subTabID == 3 || subTabID == 21 || subTabID == 12 || subTabID == 13) {
            componentType = "image_card";
        } else if (subTabID == 4) {
            componentType = "video_single_card";
        } else if (subTabID == 6) {
            componentType = "textlink";
        } else if (subTabID == 7) {
            componentType = "bubble";
        } else if (subTabID == 8) {
            componentType = "banner";
        } else if (subTabID == 9) {
            componentType = "inapp_push";
        } else if (subTabID == 10) {
            componentType = "popup";
        } else if (subTabID == 14) {
            componentType = "universal_interface";
        }
        return componentType;
    }

    /**
     * Passes DPRole.NONE, so the watch-together branches of resolveClickTypeForRole never apply
     * through this path.
     */
    public static String resolveClickType(FeedItem feedItem, int subTabID, int enterId) {
        return resolveClickTypeForRole(feedItem, subTabID, enterId, DPRole.NONE);
    }

    /**
     * Precedence is role first, then an outside item, then a news-api item, then the sub tab. An
     * item that is both outside and news-api therefore yields "click_outside". Sub tabs 3 and 12
     * with enterId 2 or more keep "click_category", as does any sub tab not listed.
     */
    public static String resolveClickTypeForRole(FeedItem feedItem, int subTabID, int enterId, DPRole role) {
        String clickType = "click_category";
        if (role == DPRole.HOST) {
            clickType = "click_watch_together";
        } else if (role == DPRole.USER) {
            clickType = "click_join_watch_together";
        } else if (feedItem != null && feedItem.isOutside()) {
            clickType = "click_outside";
        } else if (feedItem != null && feedItem.isNewsApi()) {
            clickType = "click_news_api";
        } else {
            if (subTabID == 2) {
                clickType = "click_pgc";
            } else if (subTabID == 3 || subTabID == 12) {
                if (enterId < 2) {
                    clickType = "click_headline";
                }
            } else if (subTabID == 21) {
                clickType = "click_news_sdk";
            } else if (subTabID == 4) {
                clickType = "click_huoshan_card";
            } else if (subTabID == 5) {
                clickType = "click_huoshan_news";
            } else if (subTabID == 16) {
                clickType = "click_my_like";
            } else if (subTabID == 17) {
                clickType = "click_share";
            } else if (subTabID == 18) {
                clickType = "click_push";
            } else if (subTabID == 19 || subTabID == 20) {
                clickType = "click_compilation";
            }
        }
        return clickType;
    }

    /**
     * The live check runs first, so a live item that is also an ad reports "live". A FeedItem that
     * is an ad but not live, and anything that is not a FeedItem, report "ads".
     */
    public static String resolveFeedType(Object item) {
        String feetType = "ads";
        if (ZeusTransformUtils.instanceOf(item, FeedItem.class) && ((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).isLive()) {
            feetType = "live";
        } else if (ZeusTransformUtils.instanceOf(item, FeedItem.class) && !((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).isAd()) {
            feetType = "video";
        }
        return feetType;
    }

    public static String resolveSceneType(int enterId) {
        return enterId == 1 ? "block" : enterId == 11 ? "video_double_feed" : "";
    }

    /**
     * Only enter ids 15, 16 and 2 have their own codes; every other id, 0 included, reports
     * "click_recommend_video".
     */
    public static String resolvePageEnterType(int enterId) {
        if (enterId == 15) {
            return "click_follow_video";
        } else if (enterId == 16) {
            return "click_my_like_video";
        } else if (enterId == 2) {
            return "click_profile";
        }
        return "click_recommend_video";
    }
}
