/*
 * Event subtype that declares no fields or methods of its own.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class Marker extends Event {
}
