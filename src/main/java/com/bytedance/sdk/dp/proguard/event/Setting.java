/*
 * Event carrying an enabled flag and a title as public fields.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class Setting extends Event {
    public boolean enabled;
    public String title;
}
