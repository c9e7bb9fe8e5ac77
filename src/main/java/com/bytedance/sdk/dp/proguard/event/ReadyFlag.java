/*
 * Event exposing a read-only ready flag, with a private constructor and no factory.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class ReadyFlag extends Event {
    private boolean ready;

    private ReadyFlag() {

    }

    public boolean isReady() {
        return ready;
    }
}
