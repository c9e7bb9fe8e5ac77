/*
 * Event carrying a retry delay in milliseconds and a retry count, held as public mutable fields
 * set by the constructor.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class RetryPolicy extends Event {
    public long delayMillis;
    public int retryCount;

    public RetryPolicy(long delayMillis, int retryCount) {
        this.delayMillis = delayMillis;
        this.retryCount = retryCount;
    }
}
