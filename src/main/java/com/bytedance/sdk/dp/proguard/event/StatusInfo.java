/*
 * Event exposing an active flag and a count through getters only, with a private constructor and
 * no factory.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class StatusInfo extends Event {
    private boolean active;
    private int count;

    private StatusInfo() {
    }

    public boolean isActive() {
        return active;
    }

    public int getCount() {
        return count;
    }
}
