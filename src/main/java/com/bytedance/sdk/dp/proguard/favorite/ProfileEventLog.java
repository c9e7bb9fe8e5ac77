/*
 * Sends the analytics events for the user profile page: a client_show event for a liked video
 * item, a client_show event for a drama history entry, and an enter_page event when the page
 * opens. Each method first passes extraParams through ZeusTransformUtils.wrapperContextForParams,
 * then chains puts on one EventBuilder and calls send(). The liked-video and page-enter events
 * take their category from the scene through getCategoryName, while the drama history event uses
 * the fixed category "my_history".
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class ProfileEventLog {

    public static void reportFavoriteShow(DPWidgetUserProfileParam param, FeedItem feedItem, long duration, long maxDuration, Map<String, Object> extraParams) {
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams,Map.class,"com.byted.dpsdkx");
        String category = getCategoryName(param);
        // A group id of -1L counts as a missing item, so nothing is sent for it; the event is also
        // skipped for a null feedItem.
        if (TextUtils.isEmpty(category) || feedItem == null || feedItem.getGroupId() == -1L) {
            LG.d("EventLog", "favorite client show category or groupId exception");
            return;
        }

        EventBuilder.create(getCategoryName(param), "client_show", param.mScene, extraParams)
                .putString("enter_from", "click_my_like")
                .putString("category_name", category)
                .putString("scene_type", "block")
                .putString("category_name", "my_like")
                .putLong("group_id", feedItem.getGroupId())
                .putObject("category_server", feedItem.getCategoryServer())
                .putObject("item_id", feedItem.getItemId())
                .putObject("group_source", feedItem.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        LG.d("favorite client show groupId = " + feedItem.getGroupId() + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    public static void reportDramaHistoryShow(DPWidgetUserProfileParam param, DramaEntity drama, long duration, long maxDuration, Map<String, Object> extraParams) {
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams,Map.class,"com.byted.dpsdkx");
        DPDramaDetailConfig detailConfig = param.mDramaDetailConfig;
        // Only a drama detail mode equal to "common" is reported as "sdk"; any other mode string
        // is reported as "api".
        String interfaceType = detailConfig.mode.equals("common") ? "sdk" : "api";
        EventBuilder.create("my_history", "client_show", param.mScene, extraParams)
                .putString("category_name", "my_history")
                .putString("position","detail")
                .putObject("req_id", drama.reqId)
                .putString("mode","playlet")
                .putObject("skit_id", drama.id)
                .putObject("N_episode", detailConfig.freeSet)
                .putObject("M_episode", detailConfig.lockSet)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .putString("interface_type", interfaceType)
                .send();
        LG.d("drama history client show skitId = " + drama.id + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    public static void reportPageEnter(DPWidgetUserProfileParam param, boolean isMyself, String pageName, Map<String, Object> extraParams) {
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams,Map.class,"com.byted.dpsdkx");
        // The enter_type value tells a visit to one's own profile ("click_more_mine") apart from a
        // visit to another user's profile ("click_others").
        String enterType = isMyself ? "click_more_mine" : "click_others";
        EventBuilder.create(getCategoryName(param), "enter_page", param.mScene, extraParams)
                .putString("enter_type", enterType)
                .putString("page_name", pageName)
                .send();
    }

    /**
     * Maps the scene to a category name, and falls back to "hotsoon_video_detail_draw" when
     * SceneUtils returns null or an empty string, so the returned name is never empty.
     */
    private static String getCategoryName(DPWidgetUserProfileParam param) {
        String categoryName = SceneUtils.getCategory(param.mScene);
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "hotsoon_video_detail_draw";
        }
        return categoryName;
    }

}
