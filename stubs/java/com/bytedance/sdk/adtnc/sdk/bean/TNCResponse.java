// Stand-in for the ad-domain routing library (outside code, not served by any registry): the reply
// a URL report names.
package com.bytedance.sdk.adtnc.sdk.bean;

import java.util.Map;

public class TNCResponse {

    private final int code;
    private final Map<String, String> headers;

    public TNCResponse(int code, Map<String, String> headers) {
        this.code = code;
        this.headers = headers;
    }
}
