/*
 * Loads pages of a feed for a grid widget, inserts ad placeholder entries into each page, and
 * hands the mixed list to the attached view. Each request goes through requestData. On success, if
 * the first ad is still needed and none is ready at index 0, the response is parked in
 * pendingResponse and a delayed message is posted. That message fires either on timeout or early,
 * when the event bus reports an ApiRequest whose URL matches the ad slot's code id. Whichever path
 * delivers the page runs insertAds, whose counters carry across pages and are reset only by a
 * success with isRefresh set. The widget's listeners on gridParams are told of request start,
 * per-item success data, failures and ad fill failures.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.ad.AdConfigManager;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.base.AttachablePresenter;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.event.ApiRequest;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SafeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GridPresenter extends AttachablePresenter
        implements GridAdCallbacks.ViewCallback, SafeHandler.HandlerCallback {

    /**
     * One message code serves both as the ad-wait timeout and as the early "ad arrived" signal;
     * handleMessage handles both the same way.
     */
    private static final int MSG_FEED_AD_TIMEOUT = 1;

    private DPWidgetGridParams gridParams;
    private String requestTag;

    /**
     * Set when a request is submitted, and cleared by immediate delivery, by handleError or by
     * handleMessage, so a parked response keeps further requests out until it is delivered.
     */
    private boolean isLoading = false;
    /**
     * True until insertAds reaches the first-ad position; reset only by a success with isRefresh
     * set.
     */
    private boolean needFirstAd = true;
    /**
     * True until the second ad position has been reached; after that, insertAds spaces ads by the
     * mid threshold.
     */
    private boolean needFollowAd = true;
    /**
     * Feed items counted since the last inserted placeholder; it carries over between pages, so
     * spacing continues across page boundaries.
     */
    private int itemsSinceAd = 0;
    /**
     * Running index in the merged list, covering feed items and inserted ads; starting at -1 makes
     * the first item 0. It is sent with every fill-failure report.
     */
    private int itemPosition = -1;
    /**
     * The ad slot's code id, which adEventListener compares against each ApiRequest URL.
     */
    private String targetId;
    private PendingResponse pendingResponse;
    /**
     * Bound to the main looper, so both the delayed and the early delivery reach the view on the
     * main thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    private AdSlot adConfig;

    private boolean isFirstLoad = true;

    private EventListener adEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!ZeusTransformUtils.instanceOf(event, ApiRequest.class)) {
                return;
            }
            ApiRequest apiRequest = (ApiRequest) ZeusTransformUtils.preCheckCast(event, ApiRequest.class, "");
            String url = apiRequest.getUrl();
            // Only a request whose URL equals the slot's code id counts as the awaited ad; a null
            // targetId ignores every event.
            if (targetId == null || !targetId.equals(url)) {
                return;
            }
            // the awaited ad slot is ready: deliver the held-back response now
            handler.removeMessages(MSG_FEED_AD_TIMEOUT);
            // Inside the anonymous class, this is adEventListener itself, so it stops listening
            // after the first match until attachView registers it again.
            EventBus.getInstance().unregister(this);
            // Posting the message, rather than calling handleMessage directly, keeps delivery on
            // the main looper; if nothing is parked, handleMessage only clears isLoading.
            handler.sendEmptyMessage(MSG_FEED_AD_TIMEOUT);
        }
    };

    @Override
    public void attach(ElementContracts.ContextProvider contextProvider) {
        contextProvider = (ElementContracts.ContextProvider) ZeusTransformUtils.wrapperContextForParams(contextProvider, ElementContracts.ContextProvider.class, "");
        attachView((GridAdCallbacks.LoadCallback) ZeusTransformUtils.preCheckCast(contextProvider, GridAdCallbacks.LoadCallback.class, ""));
    }

    /**
     * Passes false as the first argument, so after the first load the action is "loadmore" and the
     * ad counters are kept; cacheFlag only travels through to onResult as the third flag.
     */
    public void refresh(boolean cacheFlag) {
        requestData(false, false, cacheFlag);
    }

    /**
     * Passes true as the first argument, so after the first load the action is "refresh" and a
     * success resets the ad state; cacheFlag makes the request's cache flag "1".
     */
    public void loadMore(boolean cacheFlag) {
        requestData(true, cacheFlag, false);
    }

    /**
     * isRefresh picks the action and whether ad state resets, preloadMore sets the cache flag, and
     * refresh is passed untouched to onResult. A call made while a load is in flight returns
     * silently with no callback. gridParams must be set first, since the builder reads mScene
     * without a null check.
     */
    private void requestData(final boolean isRefresh, boolean preloadMore, final boolean refresh) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (gridParams != null && gridParams.mListener != null) {
            gridParams.mListener.onDPRequestStart(null);
            LG.d("GridPresenter", "onDPRequestStart");
        }

        String action;
        // isFirstLoad is cleared only in handleSuccess, so after a failed first request the next
        // request is again sent as "open".
        if (isFirstLoad) {
            action = "open";
        } else if (isRefresh) {
            action = "refresh";
        } else {
            action = "loadmore";
        }

        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, ""));
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                handleError(code, msg, (FeedResponse) ZeusTransformUtils.preCheckCast(data, FeedResponse.class, ""));
            }

            public void handleSuccess(final FeedResponse response) {
                isFirstLoad = false;
                LG.d("GridPresenter", "grid response: " + response.getItems().size());

                // Restarts ad placement from the first-ad threshold for the new list and drops any
                // response still parked from an earlier page.
                if (isRefresh) {
                    needFirstAd = true;
                    needFollowAd = true;
                    itemsSinceAd = 0;
                    pendingResponse = null;
                }

                // hold the response back until the first ad is ready or the delay runs out
                boolean isDelayRequest = needFirstAd
                        && !AdManager.getInstance().hasAd(adConfig, 0);
                // The wait is the configured ad wait time plus 500 ms; for example, 1000 gives
                // 1500 ms. isLoading stays true until handleMessage runs.
                if (isDelayRequest) {
                    pendingResponse = new PendingResponse(isRefresh, refresh, response);
                    handler.sendEmptyMessageDelayed(MSG_FEED_AD_TIMEOUT,
                            AdConfigManager.getInstance().getWaitTime() + 500L);
                } else {
                    // The first ad is ready or not needed, so the ad listener is no longer needed.
                    EventBus.getInstance().unregister(adEventListener);
                    isLoading = false;
                    if (target != null) {
                        GridAdCallbacks.LoadCallback loadCallback = (GridAdCallbacks.LoadCallback) ZeusTransformUtils.preCheckCast(target, GridAdCallbacks.LoadCallback.class, "");
                        loadCallback.onResult(0, isRefresh, refresh,
                                insertAds((List) ZeusTransformUtils.wrapperContextForParams(response.getItems(), List.class, "")));
                    }
                }
                // Runs on both branches, so the widget's listener gets the success data at once
                // even while delivery to the view is held back.
                onDataResult(response);
            }

            // The view receives the error code and a null list; the widget's listener gets the
            // request id when a response object came back.
            public void handleError(int code, String msg, final FeedResponse data) {
                LG.d("GridPresenter", "grid error: " + code + ", " + msg);
                isLoading = false;
                if (target != null) {
                    GridAdCallbacks.LoadCallback loadCallback = (GridAdCallbacks.LoadCallback) ZeusTransformUtils.preCheckCast(target, GridAdCallbacks.LoadCallback.class, "");
                    loadCallback.onResult(code, isRefresh, refresh, null);
                }
                onRequestError(code, msg, data);
            }
        }, AdRequestBuilder.create()
                .setAction(action)
                .scene(gridParams.mScene)
                .category(requestTag)
                .setCacheFlag(preloadMore ? "1" : "0"), null
        );
    }

    public void setParams(DPWidgetGridParams params, String requestTag) {
        this.gridParams = params;
        this.requestTag = requestTag;
    }

    /**
     * A null slot leaves targetId at its earlier value.
     */
    public void setAdSlot(AdSlot adConfig) {
        this.adConfig = adConfig;
        if (adConfig != null) {
            targetId = adConfig.getCodeId();
        }
    }

    /**
     * Registers the ad listener on every attach; detach unregisters it.
     */
    public void attachView(GridAdCallbacks.LoadCallback view) {
        super.attach((GridAdCallbacks.LoadCallback) ZeusTransformUtils.wrapperContextForParams(view, GridAdCallbacks.LoadCallback.class, ""));
        EventBus.getInstance().register(adEventListener);
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getInstance().unregister(adEventListener);
        // Dropping all messages cancels any pending timeout, so a parked response is not delivered
        // after detach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Before adding each feed item it may add a placeholder, so an ad precedes that item. Ad
     * positions follow from the counters: with first 3 and last 4, the list becomes i1, i2, AD,
     * i3, i4, i5, AD, i6. The first ad is the firstThreshold-th entry, and the next one comes
     * lastThreshold positions later. The "- 1" offsets addAdItem resetting the count to 0 for the
     * item placed right after an ad. index counts ads placed in this call, so each placeholder
     * asks hasAd for a different ad; it restarts at 0 on every page.
     */
    private List<Object> insertAds(List<FeedItem> rawData) {
        List rawDataWrapper = (List) ZeusTransformUtils.wrapperContextForParams(rawData, List.class, "");
        if (rawDataWrapper == null) {
            return null;
        }
        int firstAdThreshold = SettingsManager.getInstance().getFirstAdThreshold();
        int midAdThreshold = SettingsManager.getInstance().getMidAdThreshold();
        int lastAdThreshold = SettingsManager.getInstance().getLastAdThreshold();
        // Card style 2 switches to the grid-specific set of thresholds.
        if (gridParams != null && gridParams.mCardStyle == 2) {
            firstAdThreshold = SettingsManager.getInstance().getFirstAdThresholdGrid();
            midAdThreshold = SettingsManager.getInstance().getMidAdThresholdGrid();
            lastAdThreshold = SettingsManager.getInstance().getLastAdThresholdGrid();
        }
        List<Object> items = new ArrayList<>();
        int index = 0;
        for (Object itemObject : rawDataWrapper) {
            FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(itemObject, FeedItem.class, "");
            itemsSinceAd++;
            itemPosition++;
            // When no ad is available, the flag still flips but itemsSinceAd is not reset, so the
            // next slot check can fire on an early following item.
            if (needFirstAd && itemsSinceAd >= firstAdThreshold) {
                needFirstAd = false;
                if (AdManager.getInstance().hasAd(adConfig, index)) {
                    addAdItem(items);
                    itemPosition++;
                    index++;
                } else {
                    reportAdFillFail(firstAdThreshold, midAdThreshold, lastAdThreshold);
                }
            } else if (!needFirstAd && needFollowAd && itemsSinceAd >= lastAdThreshold - 1) {
                needFollowAd = false;
                if (AdManager.getInstance().hasAd(adConfig, index)) {
                    addAdItem(items);
                    itemPosition++;
                    index++;
                } else {
                    reportAdFillFail(firstAdThreshold, midAdThreshold, lastAdThreshold);
                }
            } else if (!needFirstAd && !needFollowAd && itemsSinceAd >= midAdThreshold - 1) {
                if (AdManager.getInstance().hasAd(adConfig, index)) {
                    addAdItem(items);
                    itemPosition++;
                    index++;
                } else {
                    reportAdFillFail(firstAdThreshold, midAdThreshold, lastAdThreshold);
                }
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Resetting itemsSinceAd starts the spacing count from this ad; callers bump itemPosition and
     * index themselves.
     */
    private void addAdItem(List<Object> items) {
        List items1 = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "");
        itemsSinceAd = 0;
        items1.add(new AdPlaceholderItem());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_FEED_AD_TIMEOUT) {
            handler.removeMessages(MSG_FEED_AD_TIMEOUT);
            isLoading = false;
            // If a refresh cleared the parked response or it was already delivered, nothing is
            // sent. Running insertAds only now lets hasAd see ads that arrived during the wait; on
            // timeout the first slot may still fail and be reported.
            if (target != null && pendingResponse != null) {
                LG.d("GridPresenter", "FeedApi.onApiSuccess: first ad come");
                GridAdCallbacks.LoadCallback loadCallback = (GridAdCallbacks.LoadCallback) ZeusTransformUtils.preCheckCast(target, GridAdCallbacks.LoadCallback.class, "");
                loadCallback.onResult(0,
                        pendingResponse.isRefresh, pendingResponse.refresh,
                        insertAds(pendingResponse.response.getItems()));
                pendingResponse = null;
            }
        }
    }

    private void onRequestError(int code, String msg, final FeedResponse response) {
        if (gridParams == null || gridParams.mListener == null) {
            return;
        }
        // The request id is attached only when a response object came back with the error.
        if (response == null) {
            gridParams.mListener.onDPRequestFail(code, msg, null);
            LG.d("GridPresenter", "onDPRequestFail: code = " +
                    "" + code + ", msg = " + msg);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", response.getRequestId());
            gridParams.mListener.onDPRequestFail(code, msg, map);
            LG.d("GridPresenter", "onDPRequestFail: code = " +
                    "" + code + ", msg = " + msg + ", map = " + map.toString());
        }
    }

    private void onDataResult(final FeedResponse response) {
        if (gridParams == null || gridParams.mListener == null) {
            return;
        }
        // A null or empty page is reported as failure -3 even though the request itself succeeded.
        if (response == null) {
            gridParams.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
            LG.d("GridPresenter", "onDPRequestFail: code = -3, msg = "
                    + ErrorMessage.getErrorMessage(-3));
            return;
        }
        List<FeedItem> feedList = response.getItems();
        if (feedList == null || feedList.isEmpty()) {
            gridParams.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
            LG.d("GridPresenter", "onDPRequestFail: code = -3, msg = "
                    + ErrorMessage.getErrorMessage(-3));
            return;
        }
        List<Map<String, Object>> dataList = new ArrayList<>();
        // A fresh map is made after each add, so each item's entry stays separate; author_name is
        // left out when the author is null.
        Map<String, Object> map = new HashMap<>();
        for (Object item : feedList) {
            FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "");
            map.put("req_id", response.getRequestId());
            map.put("group_id", feedItem.getGroupId());
            map.put("title", feedItem.getTitle());
            map.put("video_duration", feedItem.getVideoDuration());
            map.put("video_size", feedItem.getVideoSize());
            map.put("category", feedItem.getCategory());
            if (feedItem.getAuthor() != null) {
                map.put("author_name", feedItem.getAuthor().getName());
            }
            map.put("content_type", feedItem.getContentType());
            map.put("is_stick", feedItem.isStick());
            map.put("cover_list", feedItem.getCoverList());
            dataList.add(map);
            map = new HashMap<>();
        }
        gridParams.mListener.onDPRequestSuccess(dataList);
        for (int i = 0; i < dataList.size(); i++) {
            LG.d("GridPresenter", "onDPRequestSuccess i = " + i + ", map = "
                    + ((Map) ZeusTransformUtils.preCheckCast(dataList.get(i), Map.class, "")).toString());
        }
    }

    /**
     * Always reports to the ad event reporter with the current itemPosition; the widget's ad
     * listener is told only if it and the slot are set. followAdThreshold receives the last-ad
     * threshold.
     */
    private void reportAdFillFail(int firstAdThreshold,
                                  int midAdThreshold, int followAdThreshold) {
        AdEventReporter.getInstance().reportFillFail(adConfig,
                firstAdThreshold, midAdThreshold, followAdThreshold, itemPosition);
        if (gridParams == null || gridParams.mAdListener == null || adConfig == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", adConfig.getCodeId());//广告位id
        map.put("ad_first_pos", firstAdThreshold);//首条
        map.put("ad_follow_sep", midAdThreshold);
        map.put("ad_follow_pos", followAdThreshold);
        gridParams.mAdListener.onDPAdFillFail(map);
    }

    /**
     * Keeps the request's flags with the response, so delayed delivery passes the same values to
     * onResult as immediate delivery would.
     */
    private static class PendingResponse {

        boolean isRefresh;
        boolean refresh;
        FeedResponse response;

        public PendingResponse(boolean isRefresh, boolean refresh, FeedResponse response) {
            this.isRefresh = isRefresh;
            this.refresh = refresh;
            this.response = response;
        }
    }
}
