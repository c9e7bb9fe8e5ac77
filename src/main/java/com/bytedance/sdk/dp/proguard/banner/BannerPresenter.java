/*
 * Runs one banner request and turns its result into a BannerCard. setParams must first be called
 * with non-null params, since the request reads their width, height and scene; load then wraps the
 * callback and calls requestBanner. The response's items are filtered to videos, and the first
 * video becomes the card delivered to the caller. Separately, the params' listener, if set, gets
 * start, success and failure notices with request details. The requesting flag drops any request
 * made while another is in flight.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BannerPresenter {

    /**
     * Set when a request is submitted and cleared in every callback path before the caller is
     * notified, so a new load can be started from inside that callback.
     */
    boolean requesting = false;
    DPWidgetBannerParams params;
    String source;

    public void setParams(DPWidgetBannerParams params, String source) {
        this.params = params;
        this.source = source;
    }

    public void load(IDPWidgetFactory.Callback callback) {
        requestBanner(true, (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback,
                IDPWidgetFactory.Callback.class, "com.byted.dpsdkx"));
    }

    private void requestBanner(boolean first, IDPWidgetFactory.Callback callback) {
        IDPWidgetFactory.Callback wrapperCallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback,
                IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        // Without a callback, nothing is requested and the listener gets no start notice.
        if (wrapperCallback == null) {
            LG.d("BannerPresenter", "BannerPresenter IDPWidgetFactory.Callback is null");
            return;
        }

        // An overlapping request returns here without calling either callback method.
        if (requesting) return;
        requesting = true;

        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("BannerPresenter", "onDPRequestStart");
        }

        ResponseCallback call = new ResponseCallback() {
            @Override
            public void onFailure(int code, String msg, Object o) {
                handleError(code, msg, (FeedResponse) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((FeedResponse) o);
            }

            public void handleSuccess(FeedResponse response) {
                // Filtering happens before counting: if the response holds three items and one is
                // a video, the card is built from that one video.
                List<FeedItem> items = filterVideos((List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(response.getItems(),
                        List.class, "com.byted.dpsdkx"));
                LG.d("BannerPresenter", "banner response: " + items.size());
                // A response with no video counts as failure -3 for both the caller and the
                // listener, even when it holds other items.
                if (items.size() == 0) {
                    requesting = false;
                    wrapperCallback.onError(-3, ErrorMessage.getErrorMessage(-3));
                    reportFail(-3, ErrorMessage.getErrorMessage(-3), response);
                    return;
                }
                requesting = false;
                // Only the first video becomes a card; any remaining videos are not delivered to
                // the caller.
                wrapperCallback.onSuccess(new BannerCard(items.get(0), params, source));
                // Runs after the caller's success callback and reports every item of the raw
                // response, videos or not, to the listener.
                handleResponse(response);
            }

            public void handleError(int code, String message, FeedResponse response) {
                LG.d("BannerPresenter", "video single card error: " + code + ", " + message);
                requesting = false;
                wrapperCallback.onError(code, message);
                reportFail(code, message, response);
            }
        };

        // The component name matches the one used in the card's show and click reports.
        AdRequestBuilder adRequest = AdRequestBuilder.create()
                .category(this.source)
                .width(params.mWidth)
                .height(params.mHeight)
                .component("video_banner")
                .scene(params.mScene);
        StreamRequests.getInstance().submitStreamEvents(call, adRequest, null);

    }

    private List<FeedItem> filterVideos(List<FeedItem> items) {
        items = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        List<FeedItem> result = new ArrayList<>();
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            FeedItem item = (FeedItem) it.next();
            if (item.isVideo()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The listener gets a map with the response's request id when a response exists, and null in
     * its place otherwise.
     */
    final void reportFail(int code, String msg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d("BannerPresenter", "onDPRequestFail" + ": " + "code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, map);
                LG.d("BannerPresenter", "onDPRequestFail" + ": " + "code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    private void handleResponse(FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                LG.d("BannerPresenter", "onDPRequestFail" + ": " + "code = " + -3 + ", msg = " + ErrorMessage.getErrorMessage(-3));
                return;
            }
            List<FeedItem> items = response.getItems();
            if (items == null || items.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                LG.d("BannerPresenter", "onDPRequestFail" + ": " + "code = " + -3 + ", msg = " + ErrorMessage.getErrorMessage(-3));
                return;
            }
            // Builds one map per item, each carrying the same request id. A fresh map is made
            // after each add so entries are not shared, and author_name is left out when the item
            // has no author.
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                FeedItem item = (FeedItem) it.next();
                map.put("req_id", response.getRequestId());
                map.put("group_id", item.getGroupId());
                map.put("title", item.getTitle());
                map.put("video_duration", item.getVideoDuration());
                map.put("video_size", item.getVideoSize());
                map.put("category", item.getCategory());
                if (item.getAuthor() != null) {
                    map.put("author_name", item.getAuthor().getName());
                }
                map.put("content_type", item.getContentType());
                map.put("is_stick", item.isStick());
                map.put("cover_list", item.getCoverList());
                list.add(map);
                map = new HashMap<>();
            }
            // The listener receives the whole list in one call; the loop below only logs each
            // entry.
            params.mListener.onDPRequestSuccess(list);
            for (int i = 0; i < list.size(); i++) {
                LG.d("BannerPresenter", "onDPRequestSuccess" + " i = " + i + ", map = " + list.get(i).toString());
            }
        }
    }

}
