/*
 * Stateless event subtype; its private constructor makes create() the only way to obtain
 * instances.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class SessionFactory extends Event {
    public static SessionFactory create() {
        return new SessionFactory();
    }

    private SessionFactory() {
    }
}
