/*
 * Stateless event subtype whose private constructor makes create() the only way to get one.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class ConfigFactory extends Event {
    public static ConfigFactory create() {
        return new ConfigFactory();
    }

    private ConfigFactory() {
    }
}
