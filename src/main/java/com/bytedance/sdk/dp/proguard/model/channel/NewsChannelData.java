package com.bytedance.sdk.dp.proguard.model.channel;

/**
 * One news tab: its title and the feed category it loads.
 */
public class NewsChannelData {

    private final String name;
    private final String category;

    public NewsChannelData(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
