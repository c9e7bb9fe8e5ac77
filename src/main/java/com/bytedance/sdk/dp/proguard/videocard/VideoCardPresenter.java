/*
 * Loads video cards for a card widget and delivers them with ad placeholders interleaved.
 * requestCards fetches a feed page; when the first ad slot has no ad yet, the cards are held in
 * pendingResult and delivered later on the main thread, either when the wait time plus 500 ms runs
 * out or when an ApiRequest event for the ad code id arrives. setCards enters the same wait with
 * cards the caller already has. The ad spacing state (firstAdPending, secondAdPending,
 * itemsSinceAd, adPosition) survives between calls and is reset only by a refreshing response.
 * setCardParams and setAdModels must be called first, since the request reads cardParams.mScene
 * without a null check.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.os.Looper;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.ad.AdConfigManager;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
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

public class VideoCardPresenter implements SafeHandler.HandlerCallback {
    private static final String TAG = "VideoCardPresenter";
    /**
     * Both the timeout and the early ad-ready path send this one message, so delivery of held
     * cards happens only in handleMessage.
     */
    private static final int MSG_WAITING_FOR_AD = 1;
    ExposureTracker.ExposureListener listParams;
    String pageId;
    /**
     * Cards held back while waiting for the first ad; non-null means a delivery is still owed, and
     * it is cleared once handleMessage runs.
     */
    PendingResult pendingResult;
    DPWidgetVideoCardParams cardParams;
    AdSlot adModel;
    private AdSlot adModelBackup;
    private IDPWidgetFactory.Callback callback;
    /**
     * Blocks overlapping requests; cleared on failure, on an empty page, on immediate delivery and
     * when the wait message runs.
     */
    boolean requesting = false;
    /**
     * With secondAdPending and the counters below, drives insertAds: first the first ad, then the
     * second, then repeating ads at the mid interval.
     */
    boolean firstAdPending = true;
    boolean secondAdPending = true;
    /**
     * Videos since the last placed ad; placing a placeholder resets it, a failed fill does not.
     */
    private int itemsSinceAd = 0;
    /**
     * Running count of videos and placeholders, starting at -1 so the first video is 0; sent with
     * each fill-failure report.
     */
    private int adPosition = -1;
    /**
     * Picks the "open" action for the very first request; cleared by any successful response.
     */
    boolean firstLoad = true;

    public void loadCards(IDPWidgetFactory.Callback callback, int tabIndex) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        // Always a refresh, so each load resets the ad spacing once cards arrive.
        requestCards(true, callback, tabIndex);
    }

    private void requestCards(final boolean refresh, IDPWidgetFactory.Callback callback, final int tabIndex) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        if (callback == null) {
            LG.d(TAG, "IDPWidgetFactory.Callback is null");
            return;
        }
        // Registered before the request. An ad-ready event ends the wait early only once a
        // result is held.
        EventBus.getInstance().register(eventListener);
        // Stored before the in-flight check, so a call made while a request is pending only swaps
        // them: a held result goes to this newest callback through handleMessage, while an
        // immediate delivery in onSuccess uses the callback captured by that request.
        this.tabIndex = tabIndex;
        this.callback = callback;

        if (requesting) {
            return;
        }
        requesting = true;
        final IDPWidgetFactory.Callback finalCallback = callback;
        if (cardParams != null && cardParams.mListener != null) {
            cardParams.mListener.onDPRequestStart(null);
            LG.d(TAG, "onDPRequestStart");
        }
        String action = firstLoad ? "open" : refresh ? "refresh" : "loadmore";
        // The backup ad slot, not adModel, supplies the ad parameters sent with the feed request.
        String adAction = AdManager.getInstance().getAdParams(adModelBackup);
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback<FeedResponse>() {

            @Override
            public void onSuccess(FeedResponse response) {
                firstLoad = false;
                List<FeedItem> list = response.getItems();
                LG.d(TAG, "video card response: " + list.size());
                // An empty page is reported as error -3 to the caller and, through handleResponse,
                // to the host listener.
                if (list.size() == 0) {
                    requesting = false;
                    removeListeners();
                    finalCallback.onError(-3, ErrorMessage.getErrorMessage(-3));
                    handleResponse(response);
                } else {
                    // A refresh restarts the spacing so ads are placed relative to the new list's
                    // head, and any stale held result is dropped.
                    if (refresh) {
                        firstAdPending = true;
                        secondAdPending = true;
                        itemsSinceAd = 0;
                        adPosition = -1;
                        pendingResult = null;
                    }
                    // Hold the cards back until the first ad is ready or the wait times out
                    if (firstAdPending && !AdManager.getInstance().hasAd(adModel, 0)) {
                        pendingResult = new PendingResult(refresh, response.getItems());
                        // With a configured wait of 1000 ms the message fires after 1500 ms.
                        handler.sendEmptyMessageDelayed(MSG_WAITING_FOR_AD, AdConfigManager.getInstance().getWaitTime() + 500L);
                    } else {
                        removeListeners();
                        requesting = false;
                        // The widget receives an untouched copy of the raw list alongside the
                        // filtered list with placeholders.
                        finalCallback.onSuccess(new VideoCardWidget(new ArrayList<Object>(list), insertAds(filterValid(list)), cardParams, tabIndex, adModel, pageId, listParams));
                    }
                    handleResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg, FeedResponse response) {
                LG.d(TAG, "video card error: " + code + ", " + msg);
                requesting = false;
                removeListeners();
                finalCallback.onError(code, msg);
                // Passes the failure to the host listener, with a req_id only when a response came
                // back.
                reportRequestFail(code, msg, response);
            }
        }, AdRequestBuilder.create()
                .setAction(action)
                .setPageId(pageId)
                .setAdParams(adAction)
                .scene(cardParams.mScene), null);
    }

    public void setCards(List<FeedItem> list, IDPWidgetFactory.Callback callback, int tabIndex, ExposureTracker.ExposureListener listParams) {
        list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        this.callback = callback;
        this.tabIndex = tabIndex;
        this.listParams = listParams;
        // No network call here: the supplied cards are either held for the first ad or delivered
        // at once, and the spacing counters are not reset.
        boolean ready = AdManager.getInstance().hasAd(adModel, 0);
        if (!ready) {
            pendingResult = new PendingResult(true, list);
            EventBus.getInstance().register(eventListener);
            handler.sendEmptyMessageDelayed(MSG_WAITING_FOR_AD, AdConfigManager.getInstance().getWaitTime() + 500L);
        } else {
            removeListeners();
            callback.onSuccess(new VideoCardWidget(new ArrayList<Object>(list), insertAds(filterValid(list)), cardParams, tabIndex, adModel, pageId, listParams));
        }
    }

    /**
     * Bound to the main looper, so handleMessage and every delayed delivery run on the main
     * thread.
     */
    final SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);

    private List<FeedItem> filterValid(List<FeedItem> list) {
        list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        // Null or empty input is returned as is; otherwise a new list without null and filtered
        // items.
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<FeedItem> result = new ArrayList<>();
        for (Object o : list) {
            FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx");
            if (item == null) continue;
            if (item.isFiltered()) {
                continue;
            }
            result.add(item);
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_WAITING_FOR_AD) {
            // Drops any other queued copy; since pendingResult is cleared after delivery, the held
            // cards go out at most once.
            handler.removeMessages(MSG_WAITING_FOR_AD);
            requesting = false;
            if (pendingResult != null) {
                LG.d(TAG, "video card msg: first ad come");
                if (callback != null) {
                    removeListeners();
                    // On timeout the first ad may still be missing; insertAds then records a fill
                    // failure and moves on to the later-ad rules.
                    callback.onSuccess(new VideoCardWidget(new ArrayList<>(pendingResult.cards), insertAds(filterValid(pendingResult.cards)), cardParams, tabIndex, adModel, pageId, listParams));
                }
                pendingResult = null;
            }
        }
    }

    private int tabIndex;
    private String adCodeId;

    static class PendingResult {
        boolean refresh;
        List<FeedItem> cards;

        PendingResult(boolean refresh, List<FeedItem> cards) {
            cards = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(cards, List.class, "com.byted.dpsdkx");
            this.refresh = refresh;
            this.cards = cards;
        }
    }

    /**
     * Counters live in fields, so spacing carries over between calls, and each placeholder goes
     * before the current video. Example with first 3, follow start 5, mid 4: v1 v2 AD v3 v4 v5 v6
     * AD v7 v8 v9 AD v10, i.e. the first ad before video 3, then 4 videos, then 3 videos between
     * later ads.
     */
    final List<Object> insertAds(List<FeedItem> list) {
        list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        if (list == null) {
            return null;
        }
        int firstAdInterval = SettingsManager.getInstance().getFirstAdThreshold();
        int followAdInterval = SettingsManager.getInstance().getMidAdThreshold();
        int followAdStart = SettingsManager.getInstance().getLastAdThreshold();
        int insertCount = 0;
        List<Object> result = new ArrayList<>();
        for (Object o : list) {
            FeedItem video = (FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx");
            itemsSinceAd++;
            adPosition++;
            // A failed fill still uses up that slot: the flag flips but itemsSinceAd is not reset,
            // so a missing first ad lets the second-ad check pass as soon as its own threshold is
            // met.
            if (firstAdPending && itemsSinceAd >= firstAdInterval) {
                firstAdPending = false;
                // insertCount asks AdManager for the next ad index not yet placed in this call.
                if (AdManager.getInstance().hasAd(adModel, insertCount)) {
                    addAdPlaceholder(result);
                    insertCount++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdInterval, followAdInterval, followAdStart);
                }
            } else if (!firstAdPending && secondAdPending && itemsSinceAd >= followAdStart - 1) {
                secondAdPending = false;
                if (AdManager.getInstance().hasAd(adModel, insertCount)) {
                    addAdPlaceholder(result);
                    insertCount++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdInterval, followAdInterval, followAdStart);
                }
            } else if (!firstAdPending && !secondAdPending && itemsSinceAd >= followAdInterval - 1) {
                if (AdManager.getInstance().hasAd(adModel, insertCount)) {
                    addAdPlaceholder(result);
                    insertCount++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdInterval, followAdInterval, followAdStart);
                }
            }
            result.add(video);
        }
        return result;
    }

    private void addAdPlaceholder(List<Object> result) {
        result = (List<Object>) ZeusTransformUtils.wrapperContextForParams(result, List.class, "com.byted.dpsdkx");
        // This reset makes every threshold count videos after the last placed ad.
        itemsSinceAd = 0;
        result.add(new AdPlaceholderItem());
    }

    public void setCardParams(DPWidgetVideoCardParams cardParams) {
        this.cardParams = cardParams;
        // eventListener compares adCodeId with each ApiRequest URL.
        this.adCodeId = cardParams == null ? "" : cardParams.mVideoCardAdCodeId;
    }

    public void setAdModels(AdSlot adModel, AdSlot adModelBackup) {
        this.adModel = adModel;
        this.adModelBackup = adModelBackup;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Accepts only a matching ApiRequest while cards are held; it unregisters itself and sends the
     * message at once, replacing the pending timeout.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!(ZeusTransformUtils.instanceOf(event, ApiRequest.class))) {
                return;
            }
            ApiRequest request = (ApiRequest) ZeusTransformUtils.preCheckCast(event, ApiRequest.class, "com.byted.dpsdkx");
            if (adCodeId == null || !adCodeId.equals(request.getUrl())) {
                return;
            }
            if (pendingResult == null) {
                return;
            }
            handler.removeMessages(MSG_WAITING_FOR_AD);
            EventBus.getInstance().unregister(this);
            handler.sendEmptyMessage(MSG_WAITING_FOR_AD);
        }
    };

    final void removeListeners() {
        LG.d(TAG, "removeListenerAndMsg");
        EventBus.getInstance().unregister(eventListener);
        // A null token removes every pending message, including the timeout, so any later wait
        // needs a fresh delay.
        handler.removeCallbacksAndMessages(null);
    }

    private void reportRequestFail(int code, String msg, FeedResponse cp) {
        if (cardParams == null || cardParams.mListener == null) return;
        if (cp == null) {
            cardParams.mListener.onDPRequestFail(code, msg, null);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", cp.getRequestId());
            cardParams.mListener.onDPRequestFail(code, msg, map);
            LG.d(TAG, "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
        }
    }

    /**
     * Forwards each item's fields to the host listener as a list of maps keyed by req_id and item
     * attributes; author_name is left out when the item has no author.
     */
    private void handleResponse(FeedResponse response) {
        if (cardParams == null || cardParams.mListener == null) return;
        if (response == null) {
            cardParams.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
            LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
        } else {
            List<FeedItem> list = response.getItems();
            if (list == null || list.isEmpty()) {
                cardParams.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                LG.d(TAG, "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
            } else {
                List<Map<String, Object>> innerList = new ArrayList<>();
                Map<String, Object> map =  new HashMap<>();
                for (Object o : list) {
                    FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx");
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
                    innerList.add(map);
                    // A new map per item; reusing one would make every list entry the same object
                    // holding only the last item.
                    map = new HashMap<>();
                }
                cardParams.mListener.onDPRequestSuccess(innerList);
                for (int i = 0; i < innerList.size(); i++) {
                    LG.d(TAG, "onDPRequestSuccess i = " + i + ", map = " + ((Map) ZeusTransformUtils.preCheckCast(innerList.get(i), Map.class, "com.byted.dpsdkx")).toString());
                }
            }
        }
    }

    /**
     * Every fill failure goes to AdEventReporter with the current adPosition; the host ad listener
     * is told only when params, its ad listener and the slot all exist.
     */
    private void reportAdFillFail(int firstAdStart, int followAdInterval, int followAdStart) {
        AdEventReporter.getInstance().reportFillFail(adModel, firstAdStart, followAdInterval, followAdStart, adPosition);
        if (cardParams == null || cardParams.mAdListener == null || adModel == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("ad_id", adModel.getCodeId());
        map.put("ad_first_pos", firstAdStart);
        map.put("ad_follow_sep", followAdInterval);
        map.put("ad_follow_pos", followAdStart);
        cardParams.mAdListener.onDPAdFillFail(map);
    }
}
