/*
 * Loads the content for a single video card widget. setup stores the card type, params and source,
 * and load then asks StreamRequests for a feed, guarded by a requesting flag so only one request
 * runs at a time. The first returned FeedItem is wrapped in a SingleCardItem and passed to the
 * widget callback. The params listener, if set, is told when the request starts, then of success
 * with one map per item, or of failure with a code and message. An empty result counts as error -3
 * for both the callback and the listener.
 */
package com.bytedance.sdk.dp.proguard.video;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-widget request state; its package-visible fields are filled in by setup.
 */
class VideoSingleCardPresenter {

    DPWidgetVideoSingleCardParams params;
    String source;

    /**
     * True while a request is in flight. Every response path resets it before notifying, so a
     * later load can run.
     */
    boolean requesting = false;
    /**
     * 0 selects the video_pop category; any other value selects video_single_card.
     */
    int cardType = 0;

    /**
     * Always loads as a refresh. setup must run first, because the request builder reads params
     * fields without a null check.
     */
    public void load(IDPWidgetFactory.Callback callback) {
        Object object = ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        loadData(true, (IDPWidgetFactory.Callback) object);
    }

    private void loadData(boolean isRefresh, IDPWidgetFactory.Callback callback) {
        final IDPWidgetFactory.Callback wrappedCallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        // Without a callback nothing is requested, and requesting stays false.
        if (wrappedCallback == null) {
            LG.d("VideoSingleCardPresenter", "VideoSingleCardPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // Drops a load that arrives while another is in flight; that load's callback is never
        // called.
        if (requesting) {
            return;
        }
        requesting = true;

        // The listener is optional; the request start is reported with null extra data.
        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            LG.d("VideoSingleCardPresenter", "onDPRequestStart");
        }
        String scene = cardType == 0 ? "video_pop" : "video_single_card";
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback() {
                                                            private final IDPWidgetFactory.Callback callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");

                                                            @Override
                                                            public void onFailure(int code, String msg, Object data) {
                                                                Object object = ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdkx");
                                                                onFailure(code, msg, (FeedResponse) object);
                                                            }

                                                            @Override
                                                            public void onSuccess(Object data) {
                                                                Object object = ZeusTransformUtils.preCheckCast(data, FeedResponse.class, "com.byted.dpsdkx");
                                                                onSuccess((FeedResponse) object);
                                                            }

                                                            public void onSuccess(FeedResponse response) {
                                                                List list = response.getItems();
                                                                LG.d("VideoSingleCardPresenter", "video single card response: " + (list == null ? 0 : list.size()));
                                                                // A missing or empty list counts as error -3. The
                                                                // widget gets onError, and notifySuccess then
                                                                // reports the same -3 to the listener because it
                                                                // finds no items.
                                                                if (list == null || list.size() == 0) {
                                                                    requesting = false;
                                                                    callback.onError(-3, ErrorMessage.getErrorMessage(-3));
                                                                    notifySuccess(response);
                                                                } else {
                                                                    requesting = false;
                                                                    // Only the first item becomes the card, while
                                                                    // notifySuccess reports every item. For example,
                                                                    // three items give one card and three listener maps.
                                                                    Object object = ZeusTransformUtils.preCheckCast(list.get(0), FeedItem.class, "com.byted.dpsdkx");
                                                                    callback.onSuccess(new SingleCardItem(cardType, (FeedItem) object, params, source));
                                                                    notifySuccess(response);
                                                                }
                                                            }

                                                            public void onFailure(int code, String msg, FeedResponse response) {
                                                                LG.d("VideoSingleCardPresenter", "video single card error: " + code + ", " + msg);
                                                                // Reset before onError so that a retry started from
                                                                // inside the callback is not ignored.
                                                                requesting = false;
                                                                callback.onError(code, msg);
                                                                notifyFail(code, msg, response);
                                                            }
                                                        }, AdRequestBuilder.create().category(
                        scene)
                        .source(source)
                        .scene(params.mScene)
                        .coverWidth(params.mCoverWidth)
                        .coverHeight(params.mCoverHeight), null
        );
    }

    /**
     * Must be called before load. A later call changes the category and params used by the next
     * request.
     */
    public void setup(int type, DPWidgetVideoSingleCardParams params, String source) {
        this.cardType = type;
        this.params = params;
        this.source = source;
    }

    /**
     * req_id is attached only when a response object exists; a null response sends null extra
     * data.
     */
    private void notifyFail(int code, String msg, FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                LG.d("VideoSingleCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map map = new HashMap();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, map);
                LG.d("VideoSingleCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    /**
     * Turns the response into listener data. A null response or an empty item list is reported as
     * failure -3; otherwise one map per item goes to onDPRequestSuccess.
     */
    private void notifySuccess(FeedResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                LG.d("VideoSingleCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
            } else {
                List<FeedItem> videos = response.getItems();
                if (videos != null && !videos.isEmpty()) {
                    List hashMapList = new ArrayList();
                    Map map = new HashMap();
                    for (Object data : videos) {
                        FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");
                        // Every map carries the same req_id taken from the response.
                        map.put("req_id", response.getRequestId());
                        map.put("group_id", item.getGroupId());
                        map.put("title", item.getTitle());
                        map.put("video_duration", item.getVideoDuration());
                        map.put("video_size", item.getVideoSize());
                        map.put("category", item.getCategory());
                        // When the item has no author, author_name is left out rather than set to
                        // null.
                        if (item.getAuthor() != null) {
                            map.put("author_name", item.getAuthor().getName());
                        }

                        map.put("content_type", item.getContentType());
                        map.put("is_stick", item.isStick());
                        map.put("cover_list", item.getCoverList());
                        hashMapList.add(map);
                        // Starts a fresh map for the next item, so the list entries do not share
                        // one map.
                        map = new HashMap();
                    }

                    params.mListener.onDPRequestSuccess(hashMapList);

                    // Logs each map only after the listener has been called with the whole list.
                    for (int i = 0; i < hashMapList.size(); i++) {
                        Object object = ZeusTransformUtils.preCheckCast(hashMapList.get(i), Map.class, "com.byted.dpsdkx");
                        LG.d("VideoSingleCardPresenter", "onDPRequestSuccess i = " + i + ", map = " + ((Map) object).toString());
                    }
                } else {
                    params.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                    LG.d("VideoSingleCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
                }
            }
        }
    }
}
