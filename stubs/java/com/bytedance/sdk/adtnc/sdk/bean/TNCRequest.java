// Stand-in for the ad-domain routing library (outside code, not served by any registry): the request
// a URL report names.
package com.bytedance.sdk.adtnc.sdk.bean;

public class TNCRequest {

    private final String url;

    public TNCRequest(String url) {
        this.url = url;
    }
}
