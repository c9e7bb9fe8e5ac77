/*
 * Sends play-start, pause, continue, play-end and unlock analytics events for short-drama episodes
 * through EventBuilder. setup() stores the context shared by every event, and setEpisodeInfo()
 * stores the episode position and interface type; every report method reads these fields, so both
 * should run before reporting. Each report method returns false without sending when the DramaItem
 * is null, and otherwise adds the item's ids to the shared fields. The started flag pairs starts
 * with ends: one start is sent per reset(), and an end is sent only after a start.
 */
package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.skit.DramaItem;

import java.util.Map;

/**
 * 短剧日志埋点辅助
 */
public class PlayletEventTracker {

    /**
     * Passed to EventBuilder.create together with the category and extras for every event.
     */
    private String eventTag;
    private String category;
    /**
     * Never sent as is, only after toClickEvent maps it, so it must be non-null whenever a report
     * runs on a non-null item.
     */
    private String enterFrom;
    private String fromGid;
    private Map<String, Object> extras;
    private String extra;
    private int episodeNum;
    private int totalEpisodes;
    /**
     * Either "sdk" or "api", set in setEpisodeInfo; it stays null until that method is called.
     */
    private String interfaceType;
    /**
     * Set by the first successful reportPlayStart and cleared only by reset(); it blocks repeated
     * start events and gates reportPlayEnd.
     */
    private boolean started = false;

    public void setup(
            String eventTag,
            String category,
            String enterFrom,
            String fromGid,
            Map<String, Object> extras,
            String extra
    ) {
        extras = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extras, Map.class, "com.byted.dpsdkx");
        this.eventTag = eventTag;
        this.category = category;
        this.enterFrom = enterFrom;
        this.fromGid = fromGid;
        this.extras = extras;
        this.extra = extra;
    }

    public void setEpisodeInfo(String bizTag, int episodeNum, int totalEpisodes) {
        this.episodeNum = episodeNum;
        this.totalEpisodes = totalEpisodes;
        // Only the exact bizTag "common" yields "sdk"; any other value, null included, yields
        // "api".
        this.interfaceType = "common".equals(bizTag) ? "sdk" : "api";
    }

    /**
     * Call this before a new play cycle so the next reportPlayStart can send again.
     */
    public void reset() {
        started = false;
    }

    boolean reportPlayStart(DramaItem item, boolean root) {
        if (item == null) {
            return false;
        }
        // A second start with no reset() in between is dropped, so one start goes out per play
        // cycle.
        if (started) {
            return false;
        }
        started = true;
        String tag;
        // root true picks video_play and false picks video_play_draw; reportPlayEnd uses the
        // matching video_over names.
        if (root) {
            tag = "video_play";
        } else {
            tag = "video_play_draw";
        }
        // Start and end events also carry the item's class type and episode, so getSkitClass()
        // must not return null here.
        EventBuilder.create(category, tag, eventTag, extras)
                .put("group_id", item.getGroupId())
                .put("category_name", category)
                .put("enter_from", toClickEvent(enterFrom))
                .put("position", "detail")
                .put("req_id", item.getReqId())
                .put("mode", "playlet")
                .put("skit_id", item.getSkitId())
                .put("N_episode", episodeNum)
                .put("M_episode", totalEpisodes)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .put("class", item.getSkitClass().type)
                .put("episode", item.getEpisode())
                .send();
        return true;
    }

    boolean reportPause(DramaItem item) {
        if (item == null) {
            return false;
        }
        // Pause, continue and unlock events are not gated by started, and they send the shared
        // fields without class and episode.
        EventBuilder.create(category, "shortvideo_pause", eventTag, extras)
                .put("group_id", item.getGroupId())
                .put("category_name", category)
                .put("enter_from", toClickEvent(enterFrom))
                .put("position", "detail")
                .put("req_id", item.getReqId())
                .put("mode", "playlet")
                .put("skit_id", item.getSkitId())
                .put("N_episode", episodeNum)
                .put("M_episode", totalEpisodes)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    boolean reportContinue(DramaItem item) {
        if (item == null) {
            return false;
        }
        EventBuilder.create(category, "shortvideo_continue", eventTag, extras)
                .put("group_id", item.getGroupId())
                .put("category_name", category)
                .put("enter_from", toClickEvent(enterFrom))
                .put("position", "detail")
                .put("req_id", item.getReqId())
                .put("mode", "playlet")
                .put("skit_id", item.getSkitId())
                .put("N_episode", episodeNum)
                .put("M_episode", totalEpisodes)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    boolean reportPlayEnd(DramaItem item, boolean root, long playDuration, int duration) {
        if (item == null) {
            return false;
        }
        // An end without a prior start is dropped; started is left set afterwards and stays set
        // until reset().
        if (!started) {
            return false;
        }
        String tag;
        if (root) {
            tag = "video_over";
        } else {
            tag = "video_over_draw";
        }
        // playDuration goes out under "duration", while the int duration parameter, widened to
        // long, goes out under "percent".
        EventBuilder.create(category, tag, eventTag, extras)
                .put("group_id", item.getGroupId())
                .put("category_name", category)
                .put("enter_from", toClickEvent(enterFrom))
                .put("position", "detail")
                .put("req_id", item.getReqId())
                .put("mode", "playlet")
                .put("skit_id", item.getSkitId())
                .put("N_episode", episodeNum)
                .put("M_episode", totalEpisodes)
                .put("interface_type", interfaceType)
                .put("duration", playDuration)
                .put("percent", (long) duration)
                .put("from_gid", fromGid)
                .put("class", item.getSkitClass().type)
                .put("episode", item.getEpisode())
                .send();
        return true;
    }

    boolean reportUnlock(DramaItem item) {
        if (item == null) {
            return false;
        }
        EventBuilder.create(category, "unlock_skit", eventTag, extras)
                .put("group_id", item.getGroupId())
                .put("category_name", category)
                .put("enter_from", toClickEvent(enterFrom))
                .put("position", "detail")
                .put("req_id", item.getReqId())
                .put("mode", "playlet")
                .put("skit_id", item.getSkitId())
                .put("N_episode", episodeNum)
                .put("M_episode", totalEpisodes)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    /**
     * Maps the stored entry source to the enter_from value sent with each event, e.g. "my_history"
     * becomes "click_my_history"; any unlisted source falls back to "click_category".
     */
    private String toClickEvent(String enterFrom) {
        // Switching on a null String throws NullPointerException, so a null enterFrom makes every
        // report throw after its null-item check.
        switch (enterFrom) {
            case "skit_mixed_feed":
                return "click_skit_mixed_feed";
            case "my_history":
                return "click_my_history";
            case "skit_home_history":
                return "click_history";
            case "mixed_feed":
                return "click_mixed_feed";
            case "skit_banner":
                return "click_external_banner";
            default:
                return "click_category";
        }
    }
}
