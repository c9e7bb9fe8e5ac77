/*
 * A BaseResponse whose data is the list of ShortUrlItem entries, with setNow keeping the reply's
 * server time beside it.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import java.util.List;

/**
 * The reply to a shorten request: the server time and one item per target.
 */
public class ShortUrlResponse extends BaseResponse<List<ShortUrlResponse.ShortUrlItem>> {

    private long now;

    public void setNow(long now) {
        this.now = now;
    }

    /**
     * One entry per shortened target. Status is held as a raw string, and only shortUrl has a
     * getter.
     */
    public static class ShortUrlItem {
        private String shortUrl;
        private String status;
        private String target;

        public String getShortUrl() {
            return shortUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
