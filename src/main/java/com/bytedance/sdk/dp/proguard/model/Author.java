/*
 * Mutable holder for an author's profile and counts, with a plain getter and setter for each field
 * and no checks, so any value, null included, is stored as given. The followed, blocked and
 * invalid flags start false, so a fresh Author reads as existing, not followed and not blocked
 * until they are set.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * The author of an item (the item JSON's user_info), with the reader's follow state.
 */
public class Author {

    private String userId;
    private String name;
    private String avatarUrl;
    /**
     * imageUrl and avatarUrl are independent fields, and setting one does not touch the other.
     */
    private String imageUrl;
    private String coverUrl;
    private String desc;
    /**
     * This is the author's own location. FeedItem keeps a separate ipLocation field, and nothing
     * here copies one into the other.
     */
    private String ipLocation;
    /**
     * The counts are int and start at 0, so an unset count cannot be told from a real 0. AuthorMix
     * differs here: it marks values the server did not send with -1.
     */
    private int followCount;
    private int fansCount;
    private int likeCount;
    private boolean followed;
    private boolean blocked;
    private boolean invalid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The author page's header background. */
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIpLocation() {
        return ipLocation;
    }

    public void setIpLocation(String ipLocation) {
        this.ipLocation = ipLocation;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** The account is gone on the server. */
    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }
}
