package com.bytedance.sdk.dp.proguard.api;

/**
 * A follow or unfollow: the author, the item it was done on, the screen it came from and the
 * source code of the button.
 */
public class ContentRequest {

    public String authorId;
    public long groupId;
    public String from;
    public int source;

    public static ContentRequest create() {
        return new ContentRequest();
    }

    public ContentRequest setAuthorId(String authorId) {
        this.authorId = authorId;
        return this;
    }

    public ContentRequest setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public ContentRequest setFrom(String from) {
        this.from = from;
        return this;
    }

    public ContentRequest setSource(int source) {
        this.source = source;
        return this;
    }
}
