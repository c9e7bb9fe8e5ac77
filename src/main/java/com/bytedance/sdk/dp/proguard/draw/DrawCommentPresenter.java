/*
 * Builds and sends the analytics events of one draw feed page, each started through EventBuilder
 * with the scene, enter-from value and extra map stored by setup or init. itemEvent adds the
 * category name and enter-from value resolved by EventReporter, the scene tag, a fixed "detail"
 * position and, when an item is given, its group id and server category; customEvent adds only the
 * group id. The playStarted flag ties onPlayStart, onPlayOver and reset together: one play-start
 * event goes out until reset, and play-over events go out only while the flag is set. setup or
 * init has to run first, since until then the stored fields are null when events are built.
 */
package com.bytedance.sdk.dp.proguard.draw;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

/**
 * Logs what a person does with one page of the draw feed (plays, pauses, likes, taps). A play is
 * open from onPlayStart until reset; onPlayOver closes a watch segment of it.
 */
class DrawCommentPresenter {

    private String scene;
    private String enterFrom;
    private Map<String, Object> extra;
    private String sceneTag;
    /**
     * Set by the first accepted onPlayStart and cleared only by reset; both play events read it.
     */
    private boolean playStarted = false;

    /**
     * Stores the values every event builder reads; a later call replaces them for events built
     * afterwards.
     */
    public void setup(String scene, String enterFrom, Map<String, Object> extra, String sceneTag) {
        this.scene = scene;
        this.enterFrom = enterFrom;
        this.extra = extra;
        this.sceneTag = sceneTag;
    }

    /**
     * Clearing the flag lets the next onPlayStart send again and makes onPlayOver return false
     * until then.
     */
    public void reset() {
        playStarted = false;
    }

    /**
     * Returns true for the first play start since reset, the one the host hears of.
     */
    public boolean onPlayStart(FeedItem item, int channelType, int sourceType, int position, int enterId,
                               String playSource, String cacheInfo, long cacheSize, DPRole role,
                               boolean quizMode, boolean hasSurvey, String videoPlayType, String cachePlayReason) {
        // A null item or an already open play sends nothing, so repeated start calls for one play
        // produce a single event.
        if (item == null || playStarted) {
            return false;
        }
        // Marked open before the event is built, so a second call returns false at once.
        playStarted = true;
        EventBuilder builder = itemEvent("video_play_draw", item, channelType, enterId, role)
                .putInt("position_in_feed", position)
                .putInt("source_type", sourceType)
                .putString("play_source", playSource)
                .putString("cache_info", cacheInfo)
                .putLong("cache_size", cacheSize)
                .putInt("is_quiz_mode", quizMode ? 1 : 0)
                .putInt("has_survey", hasSurvey ? 1 : 0);
        // Only these two optional fields are skipped when null; playSource and cacheInfo are
        // passed to putString whatever their value.
        if (videoPlayType != null) {
            builder.putString("video_play_type", videoPlayType);
        }
        if (cachePlayReason != null) {
            builder.putString("cache_play_reason", cachePlayReason);
        }
        builder.send();
        return true;
    }

    /**
     * Logs a watch segment of the open play; returns false when no play is open.
     */
    public boolean onPlayOver(FeedItem item, int channelType, int sourceType, int position, long duration,
                              int percent, int enterId, String playSource, String cacheInfo, long cacheSize,
                              DPRole role, boolean quizMode, boolean hasSurvey, String videoPlayType,
                              String cachePlayReason) {
        // Unlike onPlayStart this leaves playStarted set, so several over events can be logged for
        // one play until reset.
        if (item == null || !playStarted) {
            return false;
        }
        EventBuilder builder = itemEvent("video_over_draw", item, channelType, enterId, role)
                .putInt("position_in_feed", position)
                .putInt("source_type", sourceType)
                .putLong("duration", duration)
                .putInt("percent", percent)
                .putString("play_source", playSource)
                .putString("cache_info", cacheInfo)
                .putLong("cache_size", cacheSize)
                .putInt("is_quiz_mode", quizMode ? 1 : 0)
                .putInt("has_survey", hasSurvey ? 1 : 0);
        if (videoPlayType != null) {
            builder.putString("video_play_type", videoPlayType);
        }
        if (cachePlayReason != null) {
            builder.putString("cache_play_reason", cachePlayReason);
        }
        builder.send();
        return true;
    }

    public void onPause(FeedItem item, int channelType, int enterId) {
        itemEvent("shortvideo_pause", item, channelType, enterId, DPRole.NONE).send();
    }

    public void onContinue(FeedItem item, int channelType, int enterId) {
        itemEvent("shortvideo_continue", item, channelType, enterId, DPRole.NONE).send();
    }

    /**
     * The enter id is fixed at 0 here, so the category name and enter-from are resolved as for
     * enter id 0; toMs is widened to long for to_time.
     */
    public void onSeek(FeedItem item, int channelType, long fromMs, int toMs) {
        itemEvent("video_seek", item, channelType, 0, DPRole.NONE)
                .putLong("from_time", fromMs)
                .putLong("to_time", toMs)
                .send();
    }

    /**
     * One method covers both directions: like selects rt_like, otherwise rt_unlike, with the same
     * fields.
     */
    public void onLike(boolean like, FeedItem item, int channelType, int position, int enterId) {
        itemEvent(like ? "rt_like" : "rt_unlike", item, channelType, enterId, DPRole.NONE)
                .putInt("position_in_feed", position)
                .send();
    }

    public void onAvatarClick(FeedItem item, int channelType, int enterId) {
        itemEvent("click_avatar", item, channelType, enterId, DPRole.NONE).send();
    }

    public void onNameClick(FeedItem item, int channelType, int enterId) {
        itemEvent("click_name", item, channelType, enterId, DPRole.NONE).send();
    }

    public void onCommentClick(FeedItem item, int channelType, int enterId) {
        itemEvent("click_comment", item, channelType, enterId, DPRole.NONE).send();
    }

    public void onFollowBarClick(int channelType, FeedItem item, int enterId) {
        itemEvent("click_follow_bar", item, channelType, enterId, DPRole.NONE).send();
    }

    /**
     * correct becomes is_correct 1 or 0, and watchedMs goes under the same duration key the
     * play-over event uses.
     */
    public void onQuizResult(FeedItem item, int channelType, int enterId, boolean correct, long watchedMs) {
        itemEvent("quiz_result", item, channelType, enterId, DPRole.NONE)
                .putInt("is_correct", correct ? 1 : 0)
                .putLong("duration", watchedMs)
                .send();
    }

    /**
     * The custom (ringtone) cards log their own shows and taps.
     */
    public void onCustomShow(FeedItem item) {
        // customEvent leaves out the category, enter-from, scene tag and position fields that
        // itemEvent adds.
        customEvent("ringtone_card_show", item);
    }

    public void onCustomAvatarClick(FeedItem item) {
        customEvent("ringtone_card_click_avatar", item);
    }

    public void onCustomNameClick(FeedItem item) {
        customEvent("ringtone_card_click_name", item);
    }

    public void onRingtoneClick(FeedItem item) {
        customEvent("ringtone_card_click_ringtone", item);
    }

    public void onRingtoneTitleClick(FeedItem item) {
        customEvent("ringtone_card_click_title", item);
    }

    /**
     * The comment panel's events: its trace id is their source, fromPage their scene tag; index
     * is the feed's channel type and position the item's page.
     */
    public void init(String traceId, String category, Map<String, Object> extra, String fromPage) {
        // traceId is stored as the scene and category as enterFrom, the same fields item events
        // read, so a later setup overwrites them.
        setup(traceId, category, extra, fromPage);
    }

    public void onCommentScroll(FeedItem item, int position, int index) {
        commentEvent("comment_list_scroll", item, position, index);
    }

    public void onInputClick(FeedItem item, int position, int index) {
        commentEvent("click_comment_input", item, position, index);
    }

    public void onCommentAdd(FeedItem item, int position, int index) {
        commentEvent("rt_post_comment", item, position, index);
    }

    public void onCommentDelete(FeedItem item, int position, int index) {
        commentEvent("rt_delete_comment", item, position, index);
    }

    /**
     * Comment events take enter id 0 and DPRole.NONE; the index argument of the public comment
     * methods arrives here as channelType.
     */
    private void commentEvent(String tag, FeedItem item, int position, int channelType) {
        itemEvent(tag, item, channelType, 0, DPRole.NONE)
                .putInt("position_in_feed", position)
                .send();
    }

    /**
     * Returns the builder unsent so callers can add their own fields and then call send.
     */
    private EventBuilder itemEvent(String tag, FeedItem item, int channelType, int enterId, DPRole role) {
        EventBuilder builder = EventBuilder.create(enterFrom, tag, scene, extra)
                .putString("category_name", EventReporter.resolveCategoryName(channelType, enterId))
                .putString("enter_from", EventReporter.resolveClickTypeForRole(item, channelType, enterId, role))
                .putString("scene_tag", sceneTag)
                .putString("position", "detail");
        // A null item still yields an event, only without group_id and category_server; the null
        // is still handed to resolveClickTypeForRole.
        if (item != null) {
            builder.putLong("group_id", item.getGroupId())
                    .putString("category_server", item.getCategoryServer());
        }
        return builder;
    }

    private void customEvent(String tag, FeedItem item) {
        EventBuilder builder = EventBuilder.create(enterFrom, tag, scene, extra);
        // A null item sends the event with no item field at all.
        if (item != null) {
            builder.putLong("group_id", item.getGroupId());
        }
        builder.send();
    }
}
