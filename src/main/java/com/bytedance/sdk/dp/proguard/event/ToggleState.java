/*
 * Event holding one enabled flag, which stays false until set through a setter that returns this
 * for chaining.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class ToggleState extends Event {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public ToggleState setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
