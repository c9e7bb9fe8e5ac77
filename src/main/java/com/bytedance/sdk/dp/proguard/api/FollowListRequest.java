package com.bytedance.sdk.dp.proguard.api;

/**
 * One page of the following list: page size, cursor, and the optional order field and scene.
 */
public class FollowListRequest {

    private int count;
    private int cursor;
    private String orderField;
    private String scene;

    public int getCount() {
        return count;
    }

    public FollowListRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public int getCursor() {
        return cursor;
    }

    public FollowListRequest setCursor(int cursor) {
        this.cursor = cursor;
        return this;
    }

    public String getOrderField() {
        return orderField;
    }

    public String getScene() {
        return scene;
    }
}
