/*
 * Event holding a timeout in milliseconds and a cancelable flag, each set through a setter that
 * returns this so calls chain; they default to zero and false.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class TimeoutOptions extends Event {
    private long timeoutMillis;
    private boolean cancelable;

    public TimeoutOptions setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public TimeoutOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
