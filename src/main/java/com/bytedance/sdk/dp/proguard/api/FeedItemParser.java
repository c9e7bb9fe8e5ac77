/*
 * Builds and sends the feed request and turns reply JSON into FeedItem, Author and DramaEntity
 * objects. toParams makes the signed common params and lays a builder's params over them; DramaApi
 * reuses it for its own posts. submit adds the extra map, posts the form to the stream URL and, on
 * success, runs parse, which reads the envelope and hands the "data" array to parseItems and
 * parseItem. parseItem calls itself for card items and the three ad slots, and fills nested
 * objects through the private helpers.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.helper.SurveyAnswerStore;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.model.DislikeLabel;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.FeedQuiz;
import com.bytedance.sdk.dp.proguard.model.FeedSurvey;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.model.Music;
import com.bytedance.sdk.dp.proguard.model.Ringtone;
import com.bytedance.sdk.dp.proguard.network.VersionUtils;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.network2.NetMonitor;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed request (/data/stream/v3/) and the parsing of feed items and authors, shared by every
 * call that returns items.
 */
public class FeedItemParser {

    /**
     * Requests one page of a feed. The builder's params and the extra map (values as strings) are
     * sent together; the reply reaches the callback on the main thread.
     */
    public static void submit(final ResponseCallback<FeedResponse> callback, AdRequestBuilder request,
                              Map<String, Object> extra) {
        // Extra entries are put after the builder's params, so an extra key replaces a builder or
        // common param of the same name; entries with a null key or value are skipped, and values
        // become text through String.valueOf, e.g. Integer 3 becomes "3".
        Map<String, String> params = toParams(request);
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        NetClient.createRequestConfig()
                .setUrl(ApiUrls.getStreamUrl())
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(params)
                .enqueue(new BaseListener<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String message, Throwable throwable) {
                        // Transport errors pass the client's code and message straight on, with no
                        // response object.
                        if (callback != null) {
                            callback.onFailure(code, message, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
                        FeedResponse response;
                        try {
                            long start = SystemClock.elapsedRealtime();
                            // Any throwable from JSON.build or parse, e.g. for a body that is not
                            // JSON, is turned into code -2 with its ErrorMessage text; the parse
                            // time is recorded under "FeedRsp" only when parsing succeeds.
                            response = parse(JSON.build(result.data));
                            NetMonitor.record("FeedRsp", SystemClock.elapsedRealtime() - start);
                        } catch (Throwable e) {
                            if (callback != null) {
                                callback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                            }
                            return;
                        }
                        // The null check comes after parsing, so a reply is still parsed and timed
                        // when no callback was given.
                        if (callback == null) {
                            return;
                        }
                        // A reply that parsed but whose envelope is not a success goes to
                        // onFailure with the server's code and the parsed response; an empty
                        // server message is replaced by the ErrorMessage text for that code.
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            String message = response.getMessage();
                            if (TextUtils.isEmpty(message)) {
                                message = ErrorMessage.getErrorMessage(response.getCode());
                            }
                            callback.onFailure(response.getCode(), message, response);
                        }
                    }
                });
    }

    /**
     * The signed common params plus the builder's feed params. Each call makes a new nonce and
     * timestamp.
     */
    public static Map<String, String> toParams(AdRequestBuilder request) {
        Map<String, String> params = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        // Whole seconds of the server clock, truncated by integer division, e.g. 12345678 ms gives
        // "12345".
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        // The signature is made from this nonce, the secure key and this timestamp, so the nonce
        // and timestamp sent below must be these exact values; making either anew after signing
        // would break the match.
        params.put("signature", SignUtils.sign(nonce, DevInfo.sSecureKey, timestamp));
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("sdk_version", "4.9.0.5");
        params.put("vod_version", VersionUtils.getVodVersion());
        // With no builder, as in DramaApi's unlock and history calls, the partner value is encoded
        // from a null category.
        params.put("partner", PartnerEncoder.encode(request == null ? null : request.getCategory()));
        params.put("access_token", TokenManager.getInstance().getToken());
        params.put("os", "Android");
        params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", DeviceUtils.getOsVersion());
        params.put("dt", DeviceUtils.getDeviceType());
        params.put("type", String.valueOf(DeviceUtils.getClientType(InnerManager.getContext())));
        params.put("ac", NetworkUtils.getNetworkTypeString(InnerManager.getContext()));
        params.put("siteid", AppConfig.getInstance().getSiteId());
        // The builder's params are put last, so any of them sharing a name with a common param
        // replaces it; a null builder sends only the common params.
        if (request != null) {
            params.putAll(request.getParams());
        }
        return params;
    }

    /** A feed reply: the envelope, has_more and the items of "data". */
    public static FeedResponse parse(JSONObject json) {
        FeedResponse response = new FeedResponse();
        response.parseJson(json);
        response.setHasMore(JSON.getBoolean(json, "has_more"));
        // If getJsonArray yields null for "data", parseItems returns an empty list rather than
        // null.
        response.setItems(parseItems(JSON.getJsonArray(json, "data")));
        return response;
    }

    /** Entries that are not objects are skipped. */
    static List<FeedItem> parseItems(JSONArray array) {
        List<FeedItem> items = new ArrayList<>();
        // The null check sits in the loop condition, so a null array gives an empty list;
        // optJSONObject returns null for entries that are not objects, which are then skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                // parseItem calls back into parseItems for card_items, so nesting depth follows
                // the JSON.
                items.add(parseItem(object));
            }
        }
        return items;
    }

    public static FeedItem parseItem(JSONObject json) {
        FeedItem item = new FeedItem();
        item.setGroupId(JSON.getLong(json, "group_id"));
        item.setItemId(JSON.getLong(json, "item_id"));
        item.setGroupSource(JSON.getInt(json, "group_source"));
        item.setCellType(JSON.getInt(json, "cell_type"));
        item.setContentType(JSON.getInt(json, "content_type"));
        // Text fields go through string, so an absent key leaves the field null rather than empty.
        item.setFeedType(string(json, "feed_type"));
        item.setCursor(JSON.getLong(json, "cursor"));
        item.setTitle(string(json, "title"));
        item.setCategory(string(json, "category"));
        item.setCategoryServer(string(json, "category_server"));
        item.setSource(string(json, "source"));
        item.setExtra(string(json, "extra"));
        item.setShareUrl(string(json, "share_url"));
        item.setIpLocation(string(json, "ip_location"));
        item.setStick(JSON.getBoolean(json, "is_stick"));
        item.setPublishTime(JSON.getLong(json, "publish_time"));

        item.setVid(string(json, "vid"));
        item.setVideoUrl(string(json, "video_url"));
        // Seconds, whole; e.g. 18.5 becomes 18.
        item.setVideoDuration((int) JSON.getDouble(json, "video_duration", 0));
        item.setVideoSize(JSON.getLong(json, "video_size"));
        item.setHasVideo(JSON.getBoolean(json, "has_video"));
        // The video model keeps both the raw JSON object and the fields picked from it.
        item.setVideoModel(parseVideoModel(JSON.getJsonObject(json, "video_model")));

        item.setCoverMode(JSON.getInt(json, "cover_mode"));
        // A cover without a non-empty url becomes null; for the lists, an absent array stays null
        // while a present one may come back empty.
        item.setCoverImage(parseImage(JSON.getJsonObject(json, "cover_image")));
        item.setCoverList(parseImages(JSON.getJsonArray(json, "cover_list")));
        item.setImageList(parseImages(JSON.getJsonArray(json, "image_list")));

        // Likes come from "digg_count" and whether the reader liked the item from "user_digg".
        item.setLikeCount(JSON.getInt(json, "digg_count"));
        item.setLiked(JSON.getBoolean(json, "user_digg"));
        item.setCommentCount(JSON.getInt(json, "comment_count"));
        item.setShareCount(JSON.getInt(json, "share_count"));
        item.setWatchCount(JSON.getInt(json, "watch_count"));

        item.setAuthor(parseAuthor(JSON.getJsonObject(json, "user_info")));
        item.setMix(parseMix(JSON.getJsonObject(json, "mix")));
        JSONObject music = JSON.getJsonObject(json, "music");
        // Music and ringtone are set only when their object is present; otherwise FeedItem's own
        // value is left.
        if (music != null) {
            item.setMusic(new Music(string(music, "name"), string(music, "avatar_url")));
        }
        JSONObject ringtone = JSON.getJsonObject(json, "ringtone");
        if (ringtone != null) {
            item.setRingtone(new Ringtone(string(ringtone, "title"),
                    string(ringtone, "title_url"), string(ringtone, "url")));
        }
        JSONObject survey = JSON.getJsonObject(json, "survey");
        // getAnswer takes the group id and the server's "checked" value, -1 when absent, so
        // group_id must already have been set earlier in this method.
        if (survey != null) {
            // An answer given here but not yet stored by the server still shows.
            int checked = SurveyAnswerStore.getInstance().getAnswer(item.getGroupId(),
                    JSON.getInt(survey, "checked", -1));
            item.setSurvey(new FeedSurvey(string(survey, "title"),
                    parseStrings(JSON.getJsonArray(survey, "options")), checked));
        }
        JSONObject quiz = JSON.getJsonObject(json, "quiz");
        if (quiz != null) {
            // A quiz without "answer" gets -1 as its answer; options come from parseStrings.
            item.setQuiz(new FeedQuiz(string(quiz, "title"),
                    parseStrings(JSON.getJsonArray(quiz, "options")), JSON.getInt(quiz, "answer", -1),
                    JSON.getBoolean(quiz, "is_cap")));
        }
        item.setDrama(parseDrama(JSON.getJsonObject(json, "drama")));
        JSONArray labels = JSON.getJsonArray(json, "dislike_labels");
        // Labels are set only when the array is present; each entry's text becomes one
        // DislikeLabel.
        if (labels != null) {
            List<DislikeLabel> list = new ArrayList<>();
            for (String name : parseStrings(labels)) {
                list.add(new DislikeLabel(name));
            }
            item.setDislikeLabels(list);
        }
        // The live object is stored as raw JSON, not parsed.
        item.setLiveData(JSON.getJsonObject(json, "live"));
        // Card items go through parseItems, so each card is a full FeedItem that may itself hold
        // cards or ads.
        item.setCardItems(parseItems(JSON.getJsonArray(json, "card_items")));

        item.setAdId(string(json, "ad_id"));
        item.setAdCodeId(string(json, "ad_code_id"));
        item.setAdParam(string(json, "ad_param"));
        // shake_enabled is set only when the key exists, so an absent key keeps FeedItem's own
        // value instead of whatever JSON.getBoolean gives for a missing key.
        if (json != null && json.has("shake_enabled")) {
            item.setShakeEnabled(JSON.getBoolean(json, "shake_enabled"));
        }
        // Each ad slot is parsed as a full feed item by recursion, and an absent slot sets null;
        // the ad variable is reused for all three slots.
        JSONObject ad = JSON.getJsonObject(json, "first_ad");
        item.setFirstAdFeed(ad == null ? null : parseItem(ad));
        ad = JSON.getJsonObject(json, "second_ad");
        item.setSecondAdFeed(ad == null ? null : parseItem(ad));
        ad = JSON.getJsonObject(json, "third_ad");
        item.setThirdAdFeed(ad == null ? null : parseItem(ad));

        // The remaining flags are read in the same way, each from its own key.
        item.setCoinItem(JSON.getBoolean(json, "is_coin"));
        item.setDislikeDisabled(JSON.getBoolean(json, "ban_dislike"));
        item.setInvalid(JSON.getBoolean(json, "is_invalid"));
        item.setRestricted(JSON.getBoolean(json, "is_restricted"));
        item.setNewsApi(JSON.getBoolean(json, "is_news_api"));
        item.setOutside(JSON.getBoolean(json, "is_outside"));
        item.setFiltered(JSON.getBoolean(json, "is_filtered"));
        item.setIgnored(JSON.getBoolean(json, "is_ignored"));
        return item;
    }

    /** Null for a null object. */
    public static Author parseAuthor(JSONObject json) {
        // A present but empty object still yields an Author, its fields taken from the JSON
        // helpers' handling of missing keys.
        if (json == null) {
            return null;
        }
        Author author = new Author();
        author.setUserId(string(json, "user_id"));
        author.setName(string(json, "name"));
        author.setAvatarUrl(string(json, "avatar_url"));
        author.setImageUrl(string(json, "image_url"));
        author.setCoverUrl(string(json, "cover_url"));
        author.setDesc(string(json, "desc"));
        author.setIpLocation(string(json, "ip_location"));
        author.setFollowCount(JSON.getInt(json, "follow_count"));
        author.setFansCount(JSON.getInt(json, "fans_count"));
        author.setLikeCount(JSON.getInt(json, "like_count"));
        author.setFollowed(JSON.getBoolean(json, "is_followed"));
        author.setBlocked(JSON.getBoolean(json, "is_blocked"));
        author.setInvalid(JSON.getBoolean(json, "is_invalid"));
        return author;
    }

    /** Null for a null object. */
    static DramaEntity parseDrama(JSONObject json) {
        if (json == null) {
            return null;
        }
        DramaEntity drama = new DramaEntity();
        // The drama's fields are filled straight from the object; req_id is later sent back as
        // "req_id" in ExposureReporter's card events.
        drama.id = JSON.getLong(json, "id");
        drama.title = string(json, "title");
        drama.status = JSON.getInt(json, "status");
        drama.total = JSON.getInt(json, "total");
        drama.index = JSON.getInt(json, "index");
        drama.coverImage = string(json, "cover_image");
        drama.reqId = string(json, "req_id");
        return drama;
    }

    private static AuthorMix parseMix(JSONObject json) {
        if (json == null) {
            return null;
        }
        AuthorMix mix = new AuthorMix();
        // mix_id and total default to -1, which keeps an absent value apart from a real zero.
        mix.setMixId(JSON.getLong(json, "mix_id", -1));
        mix.setMixName(string(json, "mix_name"));
        mix.setTotal(JSON.getInt(json, "total", -1));
        return mix;
    }

    private static ActionInfo parseVideoModel(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActionInfo model = new ActionInfo();
        model.setRawData(json);
        model.setVideoId(string(json, "video_id"));
        // The duration stays a float here, e.g. 18.5 stays 18.5, unlike FeedItem's whole seconds.
        model.setVideoDuration((float) JSON.getDouble(json, "video_duration", 0));
        model.setWidth(JSON.getInt(json, "width"));
        model.setHeight(JSON.getInt(json, "height"));
        return model;
    }

    private static ImageInfo parseImage(JSONObject json) {
        String url = string(json, "url");
        // Treats an image whose url is absent or empty as no image at all.
        return TextUtils.isEmpty(url) ? null : new ImageInfo(url);
    }

    private static List<ImageInfo> parseImages(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<ImageInfo> images = new ArrayList<>();
        // Entries without a usable url are dropped, e.g. [{"url":"a"},{},{"url":""}] gives a list
        // of one image.
        for (int i = 0; i < array.length(); i++) {
            ImageInfo image = parseImage(array.optJSONObject(i));
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    /** Null when absent, unlike JSON.getString. */
    private static String string(JSONObject json, String key) {
        return JSON.getString(json, key, null);
    }

    private static List<String> parseStrings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString keeps every entry: a non-string value is turned into its text, and a
            // missing one becomes an empty string.
            list.add(array.optString(i));
        }
        return list;
    }
}
