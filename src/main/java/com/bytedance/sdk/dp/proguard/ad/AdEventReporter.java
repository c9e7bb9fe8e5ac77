/*
 * Each report starts from params(), which carries the slot fields, group_id and in_feed, then adds
 * its event's own fields, and send logs the pair and hands it to the analytics instance. Overlay,
 * card and shake events take the feed item instead of a group id and always mark in_feed as 1.
 * Failed puts are swallowed one key at a time, so the event is still sent with the other fields.
 */
package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

/**
 * Sends the SDK's own ad events to the analytics instance. Every event names the slot (ad_id =
 * code id, category, scene); groupId is the feed item the ad belongs to, if any; inFeed tells an
 * ad placed by a feed item from one placed by the widget; clickType is 0 when the SDK's own player
 * plays the ad and 1 when the ad SDK's view does.
 */
public class AdEventReporter {

    /**
     * The class has no instance fields, so the single instance carries no state between calls.
     */
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Whatever the name suggests, this always sends ad_load_fail, with the ad SDK's error code and
     * message.
     */
    public void reportLoadResult(AdSlot slot, int code, String msg, Object groupId, boolean inFeed) {
        JSONObject json = params(slot, groupId, inFeed);
        put(json, "code", code);
        put(json, "msg", msg);
        send("ad_load_fail", json);
    }

    /**
     * Sent even when count is 0: AdLoader.preload reports a null list as a count of 0.
     */
    public void reportLoadCount(AdSlot slot, int count, Object groupId, boolean inFeed) {
        JSONObject json = params(slot, groupId, inFeed);
        put(json, "ad_count", count);
        send("ad_load_success", json);
    }

    public void reportFillFail(AdSlot slot, int firstPos, int followSep, int followPos, int position) {
        // The slot fields are kept, but group_id is always left out and in_feed is always 0,
        // because no feed item is known when a fill fails.
        JSONObject json = params(slot, null, false);
        put(json, "ad_first_pos", firstPos);
        put(json, "ad_follow_sep", followSep);
        put(json, "ad_follow_pos", followPos);
        put(json, "position", position);
        send("ad_fill_fail", json);
    }

    public void reportAdShow(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        // The five video events and ad_show share one shape, the base params plus click_type; only
        // the event name differs.
        send("ad_show", withClickType(params(slot, groupId, inFeed), clickType));
    }

    /**
     * clickArea names the view that took the click (avatar, mini_card, ...), or is null.
     */
    public void reportClick(AdSlot slot, Object groupId, boolean inFeed, int clickType, String clickArea) {
        JSONObject json = withClickType(params(slot, groupId, inFeed), clickType);
        // With org.json, putting a null value removes the key, so a null clickArea leaves
        // click_area out of the event.
        put(json, "click_area", clickArea);
        send("ad_click", json);
    }

    public void reportVideoStart(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        send("ad_video_play", withClickType(params(slot, groupId, inFeed), clickType));
    }

    public void reportVideoPause(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        send("ad_video_pause", withClickType(params(slot, groupId, inFeed), clickType));
    }

    public void reportVideoContinue(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        send("ad_video_continue", withClickType(params(slot, groupId, inFeed), clickType));
    }

    public void reportVideoComplete(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        send("ad_video_over", withClickType(params(slot, groupId, inFeed), clickType));
    }

    public void reportVideoError(AdSlot slot, Object groupId, boolean inFeed, int clickType) {
        send("ad_video_error", withClickType(params(slot, groupId, inFeed), clickType));
    }

    public void reportOverlayShow(AdSlot slot, FeedItem feed) {
        // in_feed is fixed at 1 because the overlay belongs to a feed item.
        send("ad_overlay_show", params(slot, groupId(feed), true));
    }

    public void reportOverlayVisible(AdSlot slot, FeedItem feed) {
        send("ad_overlay_visible", params(slot, groupId(feed), true));
    }

    /**
     * auto: closed by its countdown rather than by the user.
     */
    public void reportOverlayClose(AdSlot slot, FeedItem feed, boolean auto) {
        JSONObject json = params(slot, groupId(feed), true);
        // Booleans go out as 1 or 0, the same form as in_feed.
        put(json, "auto", auto ? 1 : 0);
        send("ad_overlay_close", json);
    }

    public void reportCardClick(AdSlot slot, FeedItem feed) {
        send("ad_card_click", params(slot, groupId(feed), true));
    }

    public void reportCardClose(AdSlot slot, FeedItem feed) {
        send("ad_card_close", params(slot, groupId(feed), true));
    }

    public void reportShakeShow(AdSlot slot, FeedItem feed) {
        send("ad_shake_show", params(slot, groupId(feed), true));
    }

    /**
     * byShake: the click came from shaking the phone rather than from a tap.
     */
    public void reportShakeClick(AdSlot slot, FeedItem feed, boolean byShake) {
        JSONObject json = params(slot, groupId(feed), true);
        put(json, "by_shake", byShake ? 1 : 0);
        send("ad_shake_click", json);
    }

    private static Object groupId(FeedItem feed) {
        // A null feed yields a null group id, which leaves group_id out of the params.
        return feed == null ? null : feed.getGroupId();
    }

    private static JSONObject params(AdSlot slot, Object groupId, boolean inFeed) {
        JSONObject json = new JSONObject();
        // Without a slot, ad_id, category and scene are all left out; group_id and in_feed are
        // still set.
        if (slot != null) {
            put(json, "ad_id", slot.getCodeId());
            put(json, "category", slot.getCategory());
            put(json, "scene", slot.getAdSceneType());
        }
        put(json, "group_id", groupId);
        // in_feed is always present, unlike the other keys, which disappear when their value is
        // null.
        put(json, "in_feed", inFeed ? 1 : 0);
        return json;
    }

    private static JSONObject withClickType(JSONObject json, int clickType) {
        put(json, "click_type", clickType);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put can throw JSONException, for example on a NaN or infinite double;
            // only that key is lost.
            json.put(key, value);
        } catch (Exception ignore) {
        }
    }

    private static void send(String event, JSONObject params) {
        LG.d("AdEventReporter", event + " " + params);
        AppLogHelper.getAppLog().onEvent(event, params);
    }
}
