package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

/**
 * Posted when a comment panel changed the comment count of an item: the group id and its count now.
 */
public class CommentCountEvent extends Event {

    private final long groupId;
    private final int count;

    public CommentCountEvent(long groupId, int count) {
        this.groupId = groupId;
        this.count = count;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getCount() {
        return count;
    }
}
