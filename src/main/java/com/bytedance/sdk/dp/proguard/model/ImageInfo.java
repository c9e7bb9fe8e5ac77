package com.bytedance.sdk.dp.proguard.model;

/**
 * One image of an item (a cover or a picture).
 */
public class ImageInfo {

    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
