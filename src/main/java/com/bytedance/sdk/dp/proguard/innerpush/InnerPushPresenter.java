/*
 * Fetches feed items for an inner push card and reports the outcome to two receivers: the
 * widget-factory callback given by the caller, and the listener held in the params. setParams must
 * run before loadCards, because building the request reads the scene and article level from
 * params. loadCards passes the callback to requestCards, which returns early when the callback is
 * null or a request is still pending, and otherwise submits a stream request whose category is the
 * request key. On success the first visible item becomes an InnerPushItem and handleResponse
 * reports all returned items; on failure or an empty visible list, onError and onRequestFail run
 * instead.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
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
import java.util.List;
import java.util.Map;

class InnerPushPresenter {
    // Set while a request is in flight so that concurrent loads are ignored.
    boolean requesting;
    /**
     * Supplies the listener, scene and article level, and is handed on to each InnerPushItem that
     * is built.
     */
    DPWidgetInnerPushParams params;
    /**
     * Sent as the request category and passed to the built item together with the params.
     */
    String requestKey;

    public InnerPushPresenter() {
        requesting = false;
    }

    public void setParams(DPWidgetInnerPushParams innerPushParams,String requestKey) {
        params = innerPushParams;
        this.requestKey = requestKey;
    }

    public void loadCards(IDPWidgetFactory.Callback callback) {
        // Every load asks for a refresh; the callback is wrapped here and wrapped again at the
        // start of requestCards.
        requestCards(true,(IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class,"com.byted.dpsdkx"));
    }

    private void requestCards(boolean refresh,IDPWidgetFactory.Callback callback) {
        final IDPWidgetFactory.Callback wrappedCallback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class,"com.byted.dpsdkx");
        // A null callback ends the call before the in-flight flag is set, so it never blocks a
        // later load.
        if (wrappedCallback==null){
            LG.d("PushPresenter", "InnerPushPresenter IDPWidgetFactory.Callback is null");
            return;
        }
        // A load made while another is pending returns at once, and its callback is never called.
        if (requesting) {
            return;
        }
        requesting = true;

        // The listener hears onDPRequestStart with a null map before the request is submitted.
        if (params !=null && params.mListener!=null){
            params.mListener.onDPRequestStart(null);
            LG.d("PushPresenter", "onDPRequestStart");
        }

        // The response arrives later through this anonymous callback; both branches clear
        // requesting before notifying anyone, so a receiver that starts a new load from inside its
        // callback is not rejected.
        StreamRequests.getInstance().submitStreamEvents(
                new ResponseCallback<FeedResponse>() {
                    @Override
                    public void onSuccess(FeedResponse data) {
                        // Only items not filtered out count, and the card is built from the first
                        // of them.
                        List<FeedItem> videoList = filterVisible(data.getItems());
                        LG.d("PushPresenter", "banner response: "+videoList.size());
                        // Example: three items returned and all of them filtered gives size 0, so
                        // the -3 error path runs, and the response is still passed so the listener
                        // gets its request id.
                        if (videoList.size() == 0) {
                            requesting = false;
                            wrappedCallback.onError(-3, ErrorMessage.getErrorMessage(-3));
                            onRequestFail(-3, ErrorMessage.getErrorMessage(-3), data);
                            return;
                        }
                        requesting = false;
                        // Only the first visible item becomes the card; the others are not used
                        // for it, but all returned items still reach the listener through
                        // handleResponse.
                        wrappedCallback.onSuccess(new InnerPushItem(videoList.get(0),params,requestKey));
                        handleResponse(data);
                    }

                    @Override
                    public void onFailure(int code, String msg, FeedResponse data) {
                        LG.d("PushPresenter", "video single card error: " + code + ", " + msg);
                        requesting = false;
                        // The server's code and message are forwarded unchanged to the callback
                        // and then to the listener.
                        wrappedCallback.onError(code, msg);
                        onRequestFail(code, msg, data);
                    }
                },
                AdRequestBuilder.create()
                        .category(requestKey)
                        .source("video_inner_push")
                        .scene(params.mScene)
                        .articleLevel(params.mArticleLevel.getLevel()),
                null
        );
    }

    /**
     * Keeps the items not filtered out, in their original order. An empty input gives an empty
     * list.
     */
    private List<FeedItem> filterVisible(List<FeedItem> list) {
        list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(list, List.class,"com.byted.dpsdkx");
        // Order is kept, so index 0 of the result is the first unfiltered item in the order the
        // response gave.
        List<FeedItem> videoList = new ArrayList<>();
        for (FeedItem feedItem : list) {
            if (!feedItem.isFiltered()) {
                videoList.add(feedItem);
            }
        }
        return videoList;
    }

    /**
     * Reports a failure to the params listener only; when a response is present the extra map
     * holds its request id under req_id, otherwise the map is null.
     */
    final void onRequestFail(int code, String msg,FeedResponse data) {
        if (params !=null && params.mListener!=null){
            if (data==null){
                params.mListener.onDPRequestFail(code,msg,null);
                LG.d("PushPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            }else {
                Map<String,Object> map = new HashMap<>();
                map.put("req_id",data.getRequestId());
                params.mListener.onDPRequestFail(code,msg,map);
                LG.d("PushPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    // Passes the returned feeds to the params listener, one map per item.
    private void handleResponse(FeedResponse data) {
        if (params !=null && params.mListener!=null){
            // A null response, or one with no items, is reported to the listener as a -3 failure.
            if (data==null){
                params.mListener.onDPRequestFail(-3,ErrorMessage.getErrorMessage(-3),null);
                LG.d("PushPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
            }else {
                // Unlike the card, this reads all items from the response, filtered ones included.
                List<FeedItem> list = data.getItems();
                if (list!=null && !list.isEmpty()){
                    List<Map<String, Object>> list2 = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    for (FeedItem feedItem : list){
                        map.put("req_id",data.getRequestId());
                        map.put("group_id",feedItem.getGroupId());
                        map.put("title",feedItem.getTitle());
                        map.put("video_duration",feedItem.getVideoDuration());
                        map.put("video_size",feedItem.getVideoSize());
                        map.put("category",feedItem.getCategory());
                        // author_name is left out when the item has no author, so the key sets of
                        // the maps can differ.
                        if (feedItem.getAuthor()!=null){
                            map.put("author_name",feedItem.getAuthor().getName());
                        }
                        map.put("content_type",feedItem.getContentType());
                        map.put("is_stick",feedItem.isStick());
                        map.put("cover_list",feedItem.getCoverList());

                        list2.add(map);
                        // A fresh map after each add keeps every item's entries in their own map.
                        map = new HashMap<>();
                    }
                    // Example: a response with two items gives a list of two maps that share the
                    // same req_id value.
                    params.mListener.onDPRequestSuccess(list2);
                    for (int i = 0; i < list2.size(); i++) {
                        LG.d("PushPresenter", "onDPRequestSuccess i = " + i + ", map = " + list2.get(i).toString());
                    }
                }else {
                    params.mListener.onDPRequestFail(-3,ErrorMessage.getErrorMessage(-3),null);
                    LG.d("PushPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
                }
            }
        }
    }
}
