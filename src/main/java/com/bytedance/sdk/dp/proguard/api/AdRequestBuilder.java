package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.HashMap;
import java.util.Map;

/**
 * What one feed request asks for (category, scene, action, paging, sizes...) and, for an ad load,
 * which ad and next to which item. FeedItemParser.toParams turns the feed part into request
 * params; unset values are not sent.
 */
public class AdRequestBuilder {

    private String category;
    private String adId;
    private String adCodeId;
    private FeedItem feed;
    /** Feed request params set through the chained setters, by their wire name. */
    private final Map<String, String> params = new HashMap<>();

    public static AdRequestBuilder create() {
        return new AdRequestBuilder();
    }

    /** A copy, so that the caller may go on changing its builder while a request is out. */
    public static AdRequestBuilder from(AdRequestBuilder source) {
        AdRequestBuilder copy = create();
        if (source != null) {
            copy.category = source.category;
            copy.adId = source.adId;
            copy.adCodeId = source.adCodeId;
            copy.feed = source.feed;
            copy.params.putAll(source.params);
        }
        return copy;
    }

    public AdRequestBuilder category(String category) {
        this.category = category;
        return put("category", category);
    }

    public AdRequestBuilder source(String source) {
        return put("source", source);
    }

    public AdRequestBuilder scene(String scene) {
        return put("scene", scene);
    }

    /** "open", "refresh" or "loadmore". */
    public AdRequestBuilder setAction(String action) {
        return put("action", action);
    }

    /** Asks for this one item. */
    public AdRequestBuilder groupId(String groupId) {
        return put("group_id", groupId);
    }

    public AdRequestBuilder width(int width) {
        return put("width", String.valueOf(width));
    }

    public AdRequestBuilder height(int height) {
        return put("height", String.valueOf(height));
    }

    public AdRequestBuilder coverWidth(int coverWidth) {
        return put("cover_width", String.valueOf(coverWidth));
    }

    public AdRequestBuilder coverHeight(int coverHeight) {
        return put("cover_height", String.valueOf(coverHeight));
    }

    public AdRequestBuilder component(String component) {
        return put("component", component);
    }

    public AdRequestBuilder articleLevel(int articleLevel) {
        return put("article_level", String.valueOf(articleLevel));
    }

    public AdRequestBuilder setPageId(String pageId) {
        return put("page_id", pageId);
    }

    public AdRequestBuilder setAdParams(String adParams) {
        return put("ad_params", adParams);
    }

    public AdRequestBuilder setRequestTag(String requestTag) {
        return put("req_tag", requestTag);
    }

    /** "1" when the page is fetched ahead of need. */
    public AdRequestBuilder setCacheFlag(String cacheFlag) {
        return put("cache_flag", cacheFlag);
    }

    public AdRequestBuilder setTabName(String tabName) {
        return put("tab_name", tabName);
    }

    public AdRequestBuilder setCategoryId(String categoryId) {
        return put("category_id", categoryId);
    }

    public AdRequestBuilder setAutoLoad(boolean autoLoad) {
        return put("auto_load", autoLoad ? "1" : "0");
    }

    /** Restricts the feed to one author's items. */
    public AdRequestBuilder setAuthorId(long authorId) {
        return put("user_id", String.valueOf(authorId));
    }

    /** Continues after the item with this cursor. */
    public AdRequestBuilder setCursor(long cursor) {
        return put("cursor", String.valueOf(cursor));
    }

    public AdRequestBuilder adId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdRequestBuilder adCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
        return this;
    }

    /** The item next to which an ad is loaded. */
    public AdRequestBuilder feed(FeedItem feed) {
        this.feed = feed;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdCodeId() {
        return adCodeId;
    }

    public FeedItem getFeed() {
        return feed;
    }

    Map<String, String> getParams() {
        return params;
    }

    private AdRequestBuilder put(String name, String value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
        return this;
    }
}
