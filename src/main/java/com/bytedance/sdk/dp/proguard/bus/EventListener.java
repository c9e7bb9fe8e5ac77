/*
 * Receives every event posted to EventBus, on the main thread.
 */
package com.bytedance.sdk.dp.proguard.bus;

import com.bytedance.sdk.dp.proguard.base.Event;

public interface EventListener {

    void onEvent(Event event);
}
