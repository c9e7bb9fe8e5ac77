/*
 * Builds and sends component show and click analytics events for cards on the fixed
 * "open_sv_daoliu_card" tab. Each public method turns a card type string into a component_type
 * value with the same table. It then fills an EventBuilder with a fixed enter_from, the SDK
 * version and the card's position, and sends it. Group id and server category are added only when
 * a feed item is supplied.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

public class DaoliuCardReporter {
    /**
     * Click entry point: fixes the tab name and forwards everything to reportComponentClick, so
     * click events can also be sent under another tab by calling that method directly.
     */
    public static void reportCardClick(String cardType, DPComponentPosition position, String from, FeedItem feedItem, Map<String, Object> extras) {
        reportComponentClick("open_sv_daoliu_card", cardType, position, from, feedItem,
                (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx"));
    }

    /**
     * Sends a "component_click" event under the given tab name. The extras map goes through the
     * wrapping helper before it reaches EventBuilder.create.
     */
    public static void reportComponentClick(String tabName, String cardType, DPComponentPosition position, String from, FeedItem feedItem, Map<String, Object> extras) {
        Map<String, Object> extras2 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        String componentType = null;
        String enterFrom = "click_category";
        // Switching on a String throws NullPointerException when cardType is null, so callers must
        // pass a non-null type. A type not listed leaves componentType null, and that null is what
        // putString receives. Example: "video_short_card" gives "image_card", while "video_pop"
        // gives "popup".
        switch (cardType) {
            case "video_text_chain":
                componentType = "textlink";
                break;
            case "video_universal_interface":
                componentType = "universal_interface";
                break;
            case "video_banner":
                componentType = "banner";
                break;
            case "video_short_card":
                componentType = "image_card";
                break;
            case "video_single_card":
                componentType = "video_single_card";
                break;
            case "video_inner_push":
                componentType = "inapp_push";
                break;
            case "video_pop":
                componentType = "popup";
                break;
            case "video_bubble":
                componentType = "bubble";
                break;
        }

        // position must be non-null because getPosition is called on it unconditionally.
        // enter_from is always "click_category" here.
        EventBuilder builder = EventBuilder.create(tabName, "component_click", from, extras2)
                .putString("component_type", componentType)
                .putString("enter_from", enterFrom)
                .putString("sdk_version", "4.9.0.5")
                .putInt("component_position", position.getPosition());

        // The feed item is optional; without it the event carries no group_id or category_server.
        if (feedItem != null) {
            builder.putLong("group_id", feedItem.getGroupId())
                    .putString("category_server", feedItem.getCategoryServer());
        }

        builder.send();
    }

    /**
     * Same mapping and fields as reportComponentClick, but the event name is "component_show" and
     * the tab name cannot be overridden.
     */
    public static void reportCardShow(String cardType, DPComponentPosition position, String from, FeedItem feedItem, Map<String, Object> extras) {
        Map<String, Object> extras2 = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        String tabName = "open_sv_daoliu_card";
        String componentType = null;
        String enterFrom = "click_category";
        switch (cardType) {
            case "video_text_chain":
                componentType = "textlink";
                break;
            case "video_universal_interface":
                componentType = "universal_interface";
                break;
            case "video_banner":
                componentType = "banner";
                break;
            case "video_short_card":
                componentType = "image_card";
                break;
            case "video_single_card":
                componentType = "video_single_card";
                break;
            case "video_inner_push":
                componentType = "inapp_push";
                break;
            case "video_pop":
                componentType = "popup";
                break;
            case "video_bubble":
                componentType = "bubble";
                break;
        }

        EventBuilder builder = EventBuilder.create(tabName, "component_show", from, extras2)
                .putString("component_type", componentType)
                .putString("enter_from", enterFrom)
                .putString("sdk_version", "4.9.0.5")
                .putInt("component_position", position.getPosition());

        if (feedItem != null) {
            builder.putLong("group_id", feedItem.getGroupId())
                    .putString("category_server", feedItem.getCategoryServer());
        }

        builder.send();
    }
}
