/*
 * Fetches a single feed item for a news detail source and passes it to a caller-supplied callback.
 * The constructor copies the source's widget params and group id. requestData submits a stream
 * request built from that group id, the source's category and its request params; each response
 * clears the loading flag and reports the first item or null. After release, requestData returns
 * at once, and a late response still clears loading but reports nothing.
 */
package com.bytedance.sdk.dp.proguard.detail;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailData;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;

public class ItemLoader {
    private NewsDetailData source;
    private DPWidgetNewsParams newsParams;
    private ResultCallback callback;
    private boolean loading;
    private String groupId;

    public ItemLoader(NewsDetailData source, ResultCallback callback) {
        this.callback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "com.byted.dpsdkx");
        loading = false;
        this.source = source;
        if (source != null) {
            this.newsParams = source.widgetParams;
            this.groupId = source.groupId;
        }
    }

    public void requestData() {
        if (source == null) {
            return;
        }
        // Only one request runs at a time: a call while loading is ignored, not queued, and only
        // the two callbacks below clear the flag.
        if (loading) {
            return;
        }
        loading = true;
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse response) {
                loading = false;
                if (callback != null) {
                    // A missing or empty item list yields null, the same value onFailure reports,
                    // so the callback cannot tell the two cases apart.
                    FeedItem feedItem = response != null && response.getItems() != null && !response.getItems().isEmpty() ? response.getItems().get(0) : null;
                    callback.onResult(feedItem);
                }
            }

            @Override
            public void onFailure(int code, String msg, FeedResponse response) {
                loading = false;
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        }, AdRequestBuilder.create().groupId(groupId).category(source.category), source.getRequestParams());
    }

    public void release() {
        callback = null;
        newsParams = null;
        source = null;
    }

    public interface ResultCallback {
        void onResult(FeedItem item);
    }
}
