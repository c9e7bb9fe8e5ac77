/*
 * Event holding two FeedItem slots, first and second, each set and read independently through
 * plain setters and getters; either stays null until set.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class JobPair extends Event {
    private FeedItem first;
    private FeedItem second;

    public void setFirst(FeedItem writeItem) {
        first = writeItem;
    }

    public void setSecond(FeedItem writeItem) {
        second = writeItem;
    }

    public FeedItem getFirst() {
        return first;
    }

    public FeedItem getSecond() {
        return second;
    }
}
