/*
 * Event wrapping a FeedItem together with a timestamp, a visibility flag and a position. The
 * source is final and set only by the constructor. The other three are filled through setters that
 * return this for chaining, and they stay zero or false until set.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public class FeedItemState extends Event {
    private final FeedItem source;
    private long timestamp;
    private boolean visible;
    private int position;

    public FeedItemState(FeedItem source) {
        this.source = source;
    }

    public FeedItemState setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public FeedItemState setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public FeedItemState setPosition(int position) {
        this.position = position;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPosition() {
        return position;
    }

    public FeedItem getSource() {
        return source;
    }
}
