/*
 * Event wrapping one target FeedItem; instances come only from create(), and the target is
 * attached with a setter that returns this for chaining.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

public final class TargetHolder extends Event {
    private FeedItem target;

    public static TargetHolder create() {
        return new TargetHolder();
    }

    private TargetHolder() {

    }

    public FeedItem getTarget() {
        return target;
    }

    public TargetHolder setTarget(FeedItem target) {
        this.target = target;
        return this;
    }
}
