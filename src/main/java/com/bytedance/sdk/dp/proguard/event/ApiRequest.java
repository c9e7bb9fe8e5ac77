/*
 * Event holding a URL and an integer mode, built through create() and chained setters; mode starts
 * at zero and withDefaultMode() sets it to one.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public final class ApiRequest extends Event {
    private String url;
    private int mode;

    public static ApiRequest create() {
        return new ApiRequest();
    }

    private ApiRequest() {

    }

    public String getUrl() {
        return url;
    }

    public ApiRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ApiRequest withDefaultMode() {
        this.mode = 1;
        return this;
    }
}
