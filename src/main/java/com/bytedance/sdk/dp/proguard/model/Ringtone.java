package com.bytedance.sdk.dp.proguard.model;

/**
 * The ringtone link of a custom card: the title, the page its title opens and the page of the
 * ringtone itself.
 */
public class Ringtone {

    private final String title;
    private final String titleUrl;
    private final String url;

    public Ringtone(String title, String titleUrl, String url) {
        this.title = title;
        this.titleUrl = titleUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getUrl() {
        return url;
    }
}
