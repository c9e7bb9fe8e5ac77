package com.bytedance.sdk.dp.proguard.model;

/**
 * A reason the reader may give for not wanting an item.
 */
public class DislikeLabel {

    private final String name;

    public DislikeLabel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
