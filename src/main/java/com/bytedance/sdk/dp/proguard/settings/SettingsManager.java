package com.bytedance.sdk.dp.proguard.settings;

import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.IndexedItem;
import com.bytedance.sdk.dp.proguard.setting.SettingListener;
import com.bytedance.sdk.dp.proguard.setting.SettingPresenter;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SpProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed access to the server settings, kept up to date through SettingPresenter, and to the
 * settings the user makes on the device.
 */
public class SettingsManager implements SettingListener {

    private static volatile SettingsManager instance;

    /**
     * The latest settings "data" object; null until the cache or the server gave one.
     */
    private volatile JSONObject settings;

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers for updates; SettingPresenter loads the cached settings and replays them at once.
     */
    public static void init() {
        SettingPresenter.getInstance().addListener(getInstance());
    }

    @Override
    public void onSettingUpdate(JSONObject json) {
        if (json != null) {
            settings = json;
            LG.d("SettingsManager", "settings updated, update_time = " + json.optLong("update_time"));
        }
    }

    /**
     * 1 when the user allows personal recommendations (the default), 0 when not.
     */
    public void setPersonalRecStatus(int status) {
        SpProvider.getDefault().put("personal_rec_status", status);
        // The news tabs retitle their recommend tab.
        EventBus.getInstance().post(new IndexedItem(status));
    }

    public int getPersonalRecStatus() {
        return SpProvider.getDefault().getInt("personal_rec_status", 1);
    }

    /**
     * Whether portrait video on screens at least twice as tall as wide is fitted to the height
     * above the bar (MeasureHelper); off unless the settings say 1.
     */
    public boolean isTallScreenFitEnabled() {
        JSONObject json = settings;
        return json != null && json.optInt("tall_screen_fit", 0) == 1;
    }

    // ads

    /**
     * Whether the draw ad's end overlay shows after playback.
     */
    public boolean isDrawAdOverEnabled() {
        JSONObject s = settings;
        return s == null ? false : s.optBoolean("draw_ad_over_enable", false);
    }

    /**
     * Draw ad end overlay: 0 blocks the ad, 1 closes it by countdown, 2 both.
     */
    public int getDrawAdOverStyle() {
        JSONObject s = settings;
        return s == null ? 1 : s.optInt("draw_ad_over_style", 1);
    }

    /**
     * Seconds the draw ad's end overlay counts down.
     */
    public int getDrawAdOverDelay() {
        JSONObject s = settings;
        return s == null ? 3 : s.optInt("draw_ad_over_delay", 3);
    }

    /**
     * Card style (1-3) of draw ads that bring their own card.
     */
    public int getDrawAdCardStyle() {
        JSONObject s = settings;
        return s == null ? 1 : s.optInt("draw_ad_card_style", 1);
    }

    public int getDrawAdButtonStyle() {
        JSONObject s = settings;
        return s == null ? 1 : s.optInt("draw_ad_button_style", 1);
    }

    public boolean isDrawAdFullScreenClickable() {
        JSONObject s = settings;
        return s == null ? false : s.optBoolean("draw_ad_full_screen_click", false);
    }

    public boolean isDrawAdShakeEnabled() {
        JSONObject s = settings;
        return s == null ? false : s.optBoolean("draw_ad_shake_enable", false);
    }

    /**
     * Milliseconds into a draw ad when its shake card shows.
     */
    public int getDrawAdShakeStartTime() {
        JSONObject s = settings;
        return s == null ? 3000 : s.optInt("draw_ad_shake_start_time", 3000);
    }

    public int getDrawAdShakeEndTime() {
        JSONObject s = settings;
        return s == null ? 5000 : s.optInt("draw_ad_shake_end_time", 5000);
    }

    /**
     * How hard a shake must be to click the draw ad.
     */
    public int getDrawAdShakeThreshold() {
        JSONObject s = settings;
        return s == null ? 16 : s.optInt("draw_ad_shake_threshold", 16);
    }

    /**
     * Draw ad button: 1 a learn-more button, else a mini card.
     */
    public int getDrawAdButtonType() {
        JSONObject s = settings;
        return s == null ? 0 : s.optInt("draw_ad_button_type", 0);
    }

    /**
     * Milliseconds (as the next five) into a draw ad.
     */
    public int getDrawAdButtonShowTime() {
        JSONObject s = settings;
        return s == null ? 0 : s.optInt("draw_ad_button_show_time", 0);
    }

    public int getDrawAdButtonHighlightTime() {
        JSONObject s = settings;
        return s == null ? 7000 : s.optInt("draw_ad_button_highlight_time", 7000);
    }

    public int getDrawAdMiniCardShowTime() {
        JSONObject s = settings;
        return s == null ? 5000 : s.optInt("draw_ad_mini_card_show_time", 5000);
    }

    public int getDrawAdMiniCardHighlightTime() {
        JSONObject s = settings;
        return s == null ? 7000 : s.optInt("draw_ad_mini_card_highlight_time", 7000);
    }

    public int getDrawAdLargeCardShowTime() {
        JSONObject s = settings;
        return s == null ? 12000 : s.optInt("draw_ad_large_card_show_time", 12000);
    }

    public int getDrawAdCardMinDuration() {
        JSONObject s = settings;
        return s == null ? 14000 : s.optInt("draw_ad_card_min_duration", 14000);
    }

    /**
     * Whether draw ads with a video URL play in the SDK's own player.
     */
    public boolean isDrawAdUseSdkPlayer() {
        JSONObject s = settings;
        return s == null ? true : s.optBoolean("draw_ad_sdk_player", true);
    }

    public boolean isDrawAdAvatarClickable() {
        JSONObject s = settings;
        return s == null ? false : s.optBoolean("draw_ad_avatar_click", false);
    }

    public boolean shouldPreloadDrawVideo() {
        JSONObject s = settings;
        return s == null ? true : s.optBoolean("draw_ad_preload_video", true);
    }

    /**
     * Milliseconds a feed holds its first page back for its first ad.
     */
    public int getFirstAdWaitTime() {
        JSONObject s = settings;
        return s == null ? 1000 : s.optInt("first_ad_wait_time", 1000);
    }

    /**
     * Where the draw feed puts its ads: the first one's position (1-based, ads counted), then
     * how many positions on the second one comes, then the gap between later ones.
     */
    public int getDrawAdFirstPos() {
        JSONObject s = settings;
        return s == null ? 3 : s.optInt("draw_ad_first_pos", 3);
    }

    public int getDrawAdFollowPos() {
        JSONObject s = settings;
        return s == null ? 6 : s.optInt("draw_ad_follow_pos", 6);
    }

    public int getDrawAdFollowSep() {
        JSONObject s = settings;
        return s == null ? 6 : s.optInt("draw_ad_follow_sep", 6);
    }

    // draw feed

    public boolean isLikeEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("like_enabled", 1) == 1;
    }

    public boolean isCommentEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("comment_enabled", 1) == 1;
    }

    public boolean isShareEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("share_enabled", 1) == 1;
    }

    public boolean isMusicEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("music_enabled", 1) == 1;
    }

    public boolean isAuthorPageEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("author_page_enabled", 1) == 1;
    }

    /**
     * Text sizes (sp) of a draw page's author name, description, music name and ringtone title.
     */
    public float getAuthorTextSize() {
        JSONObject s = settings;
        return s == null ? 16f : (float) s.optDouble("draw_author_text_size", 16);
    }

    public float getDescTextSize() {
        JSONObject s = settings;
        return s == null ? 15f : (float) s.optDouble("draw_desc_text_size", 15);
    }

    public float getMusicTextSize() {
        JSONObject s = settings;
        return s == null ? 13f : (float) s.optDouble("draw_music_text_size", 13);
    }

    public float getRingtoneTextSize() {
        JSONObject s = settings;
        return s == null ? 13f : (float) s.optDouble("draw_ringtone_text_size", 13);
    }

    /**
     * Percent of a video watched before its first, second and third in-video ad shows; 0 shows
     * each as soon as it is loaded.
     */
    public int getFirstAdProgress() {
        JSONObject s = settings;
        return s == null ? 0 : s.optInt("draw_first_ad_progress", 0);
    }

    public int getSecondAdProgress() {
        JSONObject s = settings;
        return s == null ? 0 : s.optInt("draw_second_ad_progress", 0);
    }

    public int getThirdAdProgress() {
        JSONObject s = settings;
        return s == null ? 0 : s.optInt("draw_third_ad_progress", 0);
    }

    /**
     * Whether the remote log and cloud commands run (adclog_switch, off by default).
     */
    public boolean isAdCLogEnabled() {
        JSONObject s = settings;
        return s != null && s.optInt("adclog_switch", 0) == 1;
    }

    /**
     * The settings entry of a host scene ("scene_config" → scene → {category, channels}); null when
     * there is none.
     */
    public JSONObject getSceneConfig(String scene) {
        JSONObject s = settings;
        JSONObject scenes = s == null ? null : s.optJSONObject("scene_config");
        return scenes == null || scene == null ? null : scenes.optJSONObject(scene);
    }

    // comment panel

    /**
     * Whether the comment panel offers its own input box (on by default).
     */
    public boolean isCommentInputEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("comment_input_enabled", 1) == 1;
    }

    /**
     * Whether closing a web panel reports its load state and open time (off by default).
     */
    public boolean isWebReportEnabled() {
        JSONObject s = settings;
        return s != null && s.optInt("web_report_enabled", 0) == 1;
    }

    // card feeds

    /**
     * Where a card strip's ads go: the first before the ad_first_pos-th card, the second
     * ad_follow_pos - 1 cards after it, the next ones every ad_follow_sep - 1 cards.
     */
    public int getFirstAdThreshold() {
        JSONObject s = settings;
        return s == null ? 3 : s.optInt("ad_first_pos", 3);
    }

    public int getMidAdThreshold() {
        JSONObject s = settings;
        return s == null ? 6 : s.optInt("ad_follow_sep", 6);
    }

    public int getLastAdThreshold() {
        JSONObject s = settings;
        return s == null ? 8 : s.optInt("ad_follow_pos", 8);
    }

    /**
     * The same three places in the double-column feed.
     */
    public int getFirstAdThresholdGrid() {
        JSONObject s = settings;
        return s == null ? 3 : s.optInt("grid_ad_first_pos", 3);
    }

    public int getMidAdThresholdGrid() {
        JSONObject s = settings;
        return s == null ? 6 : s.optInt("grid_ad_follow_sep", 6);
    }

    public int getLastAdThresholdGrid() {
        JSONObject s = settings;
        return s == null ? 8 : s.optInt("grid_ad_follow_pos", 8);
    }

    /**
     * Text sizes (sp) of a grid card's title and author name.
     */
    public int getAdDescTextSize() {
        JSONObject s = settings;
        return s == null ? 14 : s.optInt("grid_desc_text_size", 14);
    }

    public int getAdAuthorTextSize() {
        JSONObject s = settings;
        return s == null ? 12 : s.optInt("grid_author_text_size", 12);
    }

    /**
     * Whether video covers in lists are shown whole (center inside) rather than cropped.
     */
    public boolean isVideoCoverCenterInside() {
        JSONObject s = settings;
        return s != null && s.optInt("video_cover_center_inside", 0) == 1;
    }

    /**
     * Corner radius (dp) of images and covers in lists.
     */
    public int getImageCornerRadius() {
        JSONObject s = settings;
        return s == null ? 4 : s.optInt("image_corner_radius", 4);
    }

    /**
     * Whether the settings list this entry kind (3: the video card strip) in the array key.
     */
    public boolean isEntryListed(String key, int entry) {
        JSONObject s = settings;
        JSONArray entries = s == null ? null : s.optJSONArray(key);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.optInt(i) == entry) {
                return true;
            }
        }
        return false;
    }

    /**
     * The options of the share sheet ("share_options"), in the settings' order; empty when the
     * settings give none.
     */
    public List<String> getShareOptions() {
        return getStrings("share_options");
    }

    /**
     * The options of the copy-link sheet ("link_share_options").
     */
    public List<String> getLinkShareOptions() {
        return getStrings("link_share_options");
    }

    private List<String> getStrings(String key) {
        JSONObject s = settings;
        JSONArray array = s == null ? null : s.optJSONArray(key);
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
    // news feed

    /**
     * 1 when the news feed says "recommended" (the personal recommendation is on), else 0.
     */
    public int getRecommendState() {
        JSONObject s = settings;
        return s == null ? getPersonalRecStatus() : s.optInt("recommend_state", getPersonalRecStatus());
    }

    public String getTabSelectedColor() {
        return newsString("news_tab_selected_color", "#FF222222");
    }

    public String getTabIndicatorColor() {
        return newsString("news_tab_indicator_color", "#FFF04142");
    }

    /**
     * Whether the host's own view may sit on top of the "__all__" feed.
     */
    public boolean isStickViewEnabled() {
        JSONObject s = settings;
        return s == null || s.optInt("news_stick_view_enabled", 1) == 1;
    }

    /**
     * Whether new news rows go to the host's filter first (off by default).
     */
    public boolean isNewsFilterEnabled() {
        JSONObject s = settings;
        return s != null && s.optInt("news_filter_enabled", 0) == 1;
    }

    public String getErrorToastTextColor() {
        return newsString("news_error_toast_text_color", "#FFF04142");
    }

    public String getErrorToastBgColor() {
        return newsString("news_error_toast_bg_color", "#FFFFEBEB");
    }

    public String getUpdateToastTextColor() {
        return newsString("news_update_toast_text_color", "#FF2A90D7");
    }

    public String getUpdateToastBgColor() {
        return newsString("news_update_toast_bg_color", "#FFE8F4FF");
    }

    /**
     * Text sizes (sp) and colours of a news row's title, source and comment count.
     */
    public int getNewsTitleSize() {
        JSONObject s = settings;
        return s == null ? 17 : s.optInt("news_title_size", 17);
    }

    public String getNewsTitleColor() {
        return newsString("news_title_color", "#FF222222");
    }

    public String getNewsStickColor() {
        return newsString("news_stick_color", "#FFF04142");
    }

    public int getNewsSourceSize() {
        JSONObject s = settings;
        return s == null ? 12 : s.optInt("news_source_size", 12);
    }

    public String getNewsSourceColor() {
        return newsString("news_source_color", "#FF999999");
    }

    public int getNewsCommentSize() {
        JSONObject s = settings;
        return s == null ? 12 : s.optInt("news_comment_size", 12);
    }

    public String getNewsCommentColor() {
        return newsString("news_comment_color", "#FF999999");
    }

    /**
     * 0 hides the rows' dislike button.
     */
    public int getNewsDislikeSwitch() {
        JSONObject s = settings;
        return s == null ? 1 : s.optInt("news_dislike_switch", 1);
    }

    public String getVideoCoverBgColor() {
        return newsString("video_cover_bg_color", "#FF000000");
    }

    /**
     * Seconds before the news feed's first interstitial; -1 never.
     */
    public int getNewsInteractionAwake() {
        JSONObject s = settings;
        return s == null ? -1 : s.optInt("news_interaction_awake", -1);
    }

    public boolean isNewsInteractionLoop() {
        JSONObject s = settings;
        return s != null && s.optInt("news_interaction_loop", 0) == 1;
    }

    /**
     * Seconds between interstitials when they loop.
     */
    public int getNewsInteractionLoopInterval() {
        JSONObject s = settings;
        return s == null ? 60 : s.optInt("news_interaction_loop_interval", 60);
    }

    private String newsString(String key, String def) {
        JSONObject s = settings;
        String value = s == null ? null : s.optString(key, null);
        return value == null || value.isEmpty() ? def : value;
    }
}
