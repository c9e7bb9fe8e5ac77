/*
 * Event wrapping one FeedItem, passed to the constructor or left null by the no-argument one.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class ItemHolder extends Event {
    private FeedItem item;

    public ItemHolder() {

    }

    public ItemHolder(FeedItem item) {
        this.item = item;
    }

    public FeedItem getItem() {
        return item;
    }
}
