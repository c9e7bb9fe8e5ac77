package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.proguard.bus.EventBus;

/**
 * Base of the events sent over the EventBus; post() sends this event to every registered listener.
 */
public class Event {

    public void post() {
        EventBus.getInstance().post(this);
    }
}
