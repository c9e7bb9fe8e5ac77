/*
 * Models one content list entry as a mutable bean: each server field has a setter, and nested
 * models hold the author, mix, music, drama and ad slots. The kind of entry rests on the feedType
 * string alone, and each of the six kind tests compares it with one TYPE_ constant, so for a known
 * type exactly one of them is true. isNormal and isDrawVideo run the same test as isVideo.
 * Presence checks such as isMix, isDrama and hasMusic only test that the nested object is set.
 * Read-through getters such as getCoverUrl and getAvatarUrl return null when it is not.
 */
package com.bytedance.sdk.dp.proguard.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * One feed entry: a video, an article, a live room or an ad slot. Filled by FeedItemParser from
 * the content server's item JSON; the like, read and follow-tip state also changes locally.
 */
public class FeedItem {

    /** Values of feedType. */
    public static final String TYPE_VIDEO = "video";
    /**
     * The type values are compared with equals, so case counts: a feedType of "Video" matches none
     * of them, and every kind test returns false.
     */
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_AD = "ad";
    public static final String TYPE_AD_CARD = "ad_card";
    public static final String TYPE_VIDEO_CARD = "video_card";

    /**
     * groupId and itemId are kept apart; nothing here sets one from the other.
     */
    private long groupId;
    private long itemId;
    private int groupSource;
    private int cellType;
    private int contentType;
    /**
     * Starts as TYPE_VIDEO, so an item whose type is never set counts as a video.
     */
    private String feedType = TYPE_VIDEO;
    private long cursor;
    private String title;
    private String category;
    private String categoryServer;
    private String source;
    private String extra;
    private String shareUrl;
    private String ipLocation;
    private boolean stick;
    /** Seconds since the epoch. */
    private long publishTime;

    private String vid;
    private String videoUrl;
    /** Seconds. */
    private int videoDuration;
    private long videoSize;
    private boolean hasVideo;
    /**
     * Null until setVideoModel is called.
     */
    private ActionInfo videoModel;

    /**
     * coverMode starts at 0, one of the values that mean no image, so a fresh item shows no cover
     * until the mode is set to 1, 2 or 3.
     */
    private int coverMode;
    private ImageInfo coverImage;
    private List<ImageInfo> coverList;
    private List<ImageInfo> imageList;

    private int likeCount;
    private boolean liked;
    private int commentCount;
    private int shareCount;
    private int watchCount;

    private Author author;
    private AuthorMix mix;
    private Music music;
    private Ringtone ringtone;
    private FeedSurvey survey;
    private FeedQuiz quiz;
    private DramaEntity drama;
    private List<DislikeLabel> dislikeLabels;
    /**
     * The JSON object is kept by reference, so changes made to it elsewhere show through
     * getLiveData.
     */
    private JSONObject liveData;
    private List<FeedItem> cardItems;

    private String adId;
    private String adCodeId;
    private String adParam;
    /**
     * Boxed so that it has three states. Unboxing a null into a boolean throws
     * NullPointerException, so check for null before reading it as a primitive.
     */
    private Boolean shakeEnabled;
    /**
     * Each ad slot is itself a FeedItem and is null until set. The three setters are independent,
     * so the second slot may be set while the first is null.
     */
    private FeedItem firstAdFeed;
    private FeedItem secondAdFeed;
    private FeedItem thirdAdFeed;

    /**
     * These flags all start false, so a fresh item is not filtered, not ignored and not invalid
     * until they are set.
     */
    private boolean coinItem;
    private boolean dislikeDisabled;
    private boolean invalid;
    private boolean restricted;
    private boolean newsApi;
    private boolean outside;
    private boolean filtered;
    private boolean ignored;

    // Local state only.
    private boolean read;
    /**
     * disliked and status can be set here but have no getter in this class.
     */
    private boolean disliked;
    private int status;
    private boolean followEndShown;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(int groupSource) {
        this.groupSource = groupSource;
    }

    /** 171 marks a custom (ringtone) card. */
    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFeedType(String feedType) {
        // Null and "" both fall back to TYPE_VIDEO, so setFeedType(null) leaves isVideo() true.
        // Any other string is kept as is, so "x" makes every kind test false.
        this.feedType = TextUtils.isEmpty(feedType) ? TYPE_VIDEO : feedType;
    }

    public boolean isVideo() {
        // Calling equals on the constant keeps this null-safe. feedType cannot be null anyway,
        // since neither the initializer nor the setter leaves it null.
        return TYPE_VIDEO.equals(feedType);
    }

    /** A plain video in the draw feed. */
    public boolean isNormal() {
        // Same test as isVideo, so any video item counts as normal.
        return isVideo();
    }

    public boolean isArticle() {
        return TYPE_ARTICLE.equals(feedType);
    }

    public boolean isLive() {
        return TYPE_LIVE.equals(feedType);
    }

    public boolean isAd() {
        return TYPE_AD.equals(feedType);
    }

    public boolean isAdCard() {
        return TYPE_AD_CARD.equals(feedType);
    }

    public boolean isVideoCard() {
        return TYPE_VIDEO_CARD.equals(feedType);
    }

    /** A video that opens in the full-screen (draw) player. */
    public boolean isDrawVideo() {
        // Same test as isVideo; nothing else about the item is checked.
        return isVideo();
    }

    /** The position of the item in its list; the next page starts after it. */
    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        // Stored as given; nothing here keeps cursors increasing along a list.
        this.cursor = cursor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryServer() {
        return categoryServer;
    }

    public void setCategoryServer(String categoryServer) {
        this.categoryServer = categoryServer;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public boolean isStick() {
        return stick;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        // Seconds, not milliseconds: a value of 90 here is 90000 for an API that takes
        // milliseconds.
        this.publishTime = publishTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /** A direct play URL; when set, no video model is needed. */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Whole seconds as an int, while ActionInfo keeps its duration as a float; a cast from that
     * float to this int would turn 12.6 into 12.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * A long, so values past the int limit of 2147483647 fit.
     */
    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /** For articles: whether the article carries a video. */
    public boolean hasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public ActionInfo getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(ActionInfo videoModel) {
        this.videoModel = videoModel;
    }

    /** 1 one large image, 2 one small image, 3 three images, other values no image. */
    public int getCoverMode() {
        return coverMode;
    }

    public void setCoverMode(int coverMode) {
        // Stored without a range check, so a value such as 4 is kept and, by the mapping on
        // getCoverMode, means no image.
        this.coverMode = coverMode;
    }

    public ImageInfo getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(ImageInfo coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverUrl() {
        // Reads through coverImage: null when no cover image is set, otherwise whatever
        // ImageInfo.getUrl returns.
        return coverImage == null ? null : coverImage.getUrl();
    }

    public List<ImageInfo> getCoverList() {
        return coverList;
    }

    public void setCoverList(List<ImageInfo> coverList) {
        this.coverList = coverList;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInfo> imageList) {
        this.imageList = imageList;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        // Setting liked does not change likeCount; the two are updated separately, so a local like
        // has to move the count itself, from 10 to 11 say.
        this.liked = liked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    /** The author's avatar; null without an author. */
    public String getAvatarUrl() {
        return author == null ? null : author.getAvatarUrl();
    }

    public AuthorMix getMix() {
        return mix;
    }

    public void setMix(AuthorMix mix) {
        this.mix = mix;
    }

    public boolean isMix() {
        // True for any mix object, even one whose mixId and total are still the AuthorMix defaults
        // of -1.
        return mix != null;
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public boolean hasMusic() {
        // Only the presence of a Music object is tested, not its contents.
        return music != null;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    public FeedSurvey getSurvey() {
        return survey;
    }

    public void setSurvey(FeedSurvey survey) {
        this.survey = survey;
    }

    public FeedQuiz getQuiz() {
        return quiz;
    }

    public void setQuiz(FeedQuiz quiz) {
        this.quiz = quiz;
    }

    /** The drama (short series) this item is an episode of; drama.index is the episode. */
    public DramaEntity getDrama() {
        return drama;
    }

    public void setDrama(DramaEntity drama) {
        this.drama = drama;
    }

    public boolean isDrama() {
        // True as soon as any DramaEntity is set, whatever its id or index.
        return drama != null;
    }

    public List<DislikeLabel> getDislikeLabels() {
        return dislikeLabels;
    }

    public void setDislikeLabels(List<DislikeLabel> dislikeLabels) {
        // The list is kept by reference, not copied, so later edits to it show through
        // getDislikeLabels.
        this.dislikeLabels = dislikeLabels;
    }

    public boolean hasDislikeLabels() {
        // False for null and for an empty list; a list with one label is enough for true.
        return dislikeLabels != null && !dislikeLabels.isEmpty();
    }

    /** The videos of a video card item (a strip in a news feed); never null once parsed. */
    public List<FeedItem> getCardItems() {
        return cardItems;
    }

    public void setCardItems(List<FeedItem> cardItems) {
        // Stored by reference as well. Before this is called, cardItems is null.
        this.cardItems = cardItems;
    }

    /** The live room's data as sent by the server, for a live item. */
    public JSONObject getLiveData() {
        return liveData;
    }

    public void setLiveData(JSONObject liveData) {
        this.liveData = liveData;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public String getAdParam() {
        return adParam;
    }

    public void setAdParam(String adParam) {
        this.adParam = adParam;
    }

    /** Null when the server did not say. */
    public Boolean getShakeEnabled() {
        return shakeEnabled;
    }

    public void setShakeEnabled(Boolean shakeEnabled) {
        // Passing null puts it back in the not-said state.
        this.shakeEnabled = shakeEnabled;
    }

    /** The ad slots shown over this video, in order; each carries an ad id. */
    public FeedItem getFirstAdFeed() {
        return firstAdFeed;
    }

    public void setFirstAdFeed(FeedItem firstAdFeed) {
        this.firstAdFeed = firstAdFeed;
    }

    public FeedItem getSecondAdFeed() {
        return secondAdFeed;
    }

    public void setSecondAdFeed(FeedItem secondAdFeed) {
        this.secondAdFeed = secondAdFeed;
    }

    public FeedItem getThirdAdFeed() {
        return thirdAdFeed;
    }

    public void setThirdAdFeed(FeedItem thirdAdFeed) {
        this.thirdAdFeed = thirdAdFeed;
    }

    public boolean isCoinItem() {
        return coinItem;
    }

    public void setCoinItem(boolean coinItem) {
        this.coinItem = coinItem;
    }

    public boolean isDislikeDisabled() {
        return dislikeDisabled;
    }

    public void setDislikeDisabled(boolean dislikeDisabled) {
        this.dislikeDisabled = dislikeDisabled;
    }

    /** The item is gone on the server (deleted or taken down). */
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isNewsApi() {
        return newsApi;
    }

    public void setNewsApi(boolean newsApi) {
        this.newsApi = newsApi;
    }

    public boolean isOutside() {
        return outside;
    }

    public void setOutside(boolean outside) {
        this.outside = outside;
    }

    /** Left out of lists and exposure reports. */
    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /** Left out of exposure reports. */
    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isRead() {
        // Starts false and changes only through setRead.
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Whether the follow tip at the end of this video was already shown. */
    public boolean isFollowEndShown() {
        // Starts false, so for a new item the tip counts as not shown.
        return followEndShown;
    }

    public void setFollowEndShown(boolean followEndShown) {
        this.followEndShown = followEndShown;
    }
}
