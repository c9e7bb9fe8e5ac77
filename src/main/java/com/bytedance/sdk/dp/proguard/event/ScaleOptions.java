/*
 * Event holding a float scale, created only through create() and set with a chaining setter; the
 * scale is 0 until set.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public final class ScaleOptions extends Event {
    private float scale;

    public static ScaleOptions create() {
        return new ScaleOptions();
    }

    private ScaleOptions() {

    }

    public float getScale() {
        return scale;
    }

    public ScaleOptions setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
