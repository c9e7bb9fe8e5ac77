package com.bytedance.sdk.dp.proguard.model;

/**
 * The music of a video: its name and the cover shown in the spinning disc.
 */
public class Music {

    private final String name;
    private final String avatarUrl;

    public Music(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
