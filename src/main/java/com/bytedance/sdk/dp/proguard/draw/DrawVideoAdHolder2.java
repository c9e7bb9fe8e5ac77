/*
 * Binds one video-ad item of the draw list. bindView caches the ad frame and the shared bottom
 * layout from the item view. bindAndShow then gets an ad, either by requesting one for the bound
 * feed item or by taking one from the slot's pool, and adds the ad's view to the frame. Each shown
 * ad gets a play listener that turns start, pause, continue, complete and error into reports,
 * code-id listener calls, footer callbacks and a global listener call. bindView must run before
 * bindAndShow, which uses the views it finds. onRecycle undoes a bind.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.StatusInfo;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.AdEventUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频广告 holder
 */
public class DrawVideoAdHolder2 extends BaseDrawHolder {
    /**
     * Feed item from the last bind. It is null for a placeholder item, which bindHolder and
     * bindHolderWithReuse produce whenever the bound object is not a FeedItem.
     */
    FeedItem itemData;
    /**
     * Adapter position from the last bind. Play callbacks compare it with
     * drawCallback.getCurrentPosition(), and visibilityListener compares it with the StatusInfo
     * count.
     */
    private int position;

    private FrameLayout adContainer;
    /**
     * The ad currently held. It survives rebinds until onRecycle destroys it and sets it to null,
     * and null is what makes loadAd fetch a new one.
     */
    private AdData adModel;
    /**
     * Reset to false by showAd and set to true by onVideoStart, so a continue event reaches the
     * code-id listener only after this ad has started playing.
     */
    boolean isPlayed;
    private View adView;
    /**
     * Together with parentGroup, written by detachView and read by reattachView to put the found
     * view back into the same parent.
     */
    private View emptyView;
    /**
     * Cleared by each bind and set by onRecycle. The asynchronous load callback reads it to tell
     * whether the holder was recycled meanwhile.
     */
    private boolean destroyed = false;
    private ViewGroup parentGroup;

    private DPDrawAdCommLayout commLayout;

    DrawAdapter.Listener drawCallback;
    AdSlot adParams;
    /**
     * Scene types 1 and 11 send play events to LuckInfo.sGridAdListener and any other value to
     * sDrawAdListener. The value also feeds DrawFragment.resolveBottomOffset.
     */
    int sceneType;
    private DPWidgetDrawParams drawParams;

    DrawVideoAdHolder2(int from, AdSlot params, DrawAdapter.Listener listener, DPWidgetDrawParams drawParams) {
        sceneType = from;
        adParams = params;
        drawCallback = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(listener, DrawAdapter.Listener.class, "com.byted.dpsdkx");
        this.drawParams = drawParams;
    }

    @Override
    public void onProgress(long currentPos, int userVisible) {
        super.onProgress(currentPos, userVisible);
    }

    @Override
    public void bindHolder(Object itemData, int position, View view) {
        // Only caches views. Unlike bindHolderWithReuse, it registers no listener and loads no ad.
        this.itemData = ZeusTransformUtils.instanceOf(itemData, FeedItem.class) ? (FeedItem) ZeusTransformUtils.preCheckCast(itemData, FeedItem.class, "com.byted.dpsdkx") : null;
        bindView(this.itemData, position, view);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public void bindHolderWithReuse(boolean isVisible, Object itemData, int position, View view) {
        this.itemData = ZeusTransformUtils.instanceOf(itemData, FeedItem.class) ? (FeedItem) ZeusTransformUtils.preCheckCast(itemData, FeedItem.class, "com.byted.dpsdkx") : null;
        bindAndShow(isVisible, this.itemData, position, view);
    }

    @Override
    public void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isDisabled() {
        return super.isDisabled();
    }

    @Override
    public Object getLayoutId() {
        return (ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_ad, "layout", "ttdp_item_draw_video_ad"));
    }

    /**
     * Must run before bindAndShow, because the views cached here are used there without a null
     * check.
     */
    public void bindView(FeedItem item, int position, View rootView) {
        this.position = position;
        itemData = item;
        destroyed = false;
        adContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_frame, "id", "ttdp_draw_item_ad_frame")), FrameLayout.class, "com.byted.dpsdkx");
        commLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_comm_layout, "id", "ttdp_draw_item_ad_comm_layout")), DPDrawAdCommLayout.class, "com.byted.dpsdkx");
    }

    public void bindAndShow(boolean isVisible, FeedItem item, int position, View rootView) {
        this.position = position;
        itemData = item;
        destroyed = false;
        // The listener stays registered until onRecycle.
        EventBus.getInstance().register(visibilityListener);

        commLayout.setClickDrawListener(drawCallback);
        // drawParams must be non-null here, since its bottom offset is read on every show.
        commLayout.setBottomOffset(DrawFragment.resolveBottomOffset(sceneType, drawParams.mBottomOffset));
        commLayout.reset();

        // Forced visible because visibilityListener may have left the frame INVISIBLE during an
        // earlier binding.
        adContainer.setVisibility(View.VISIBLE);
        loadAd();
    }

    private void loadAd() {
        // The ad is requested only while none is held. A later bind reuses the loaded ad and just
        // shows it again. onRecycle clears it, so the next bind loads a fresh one. A placeholder item
        // (no feed item) takes the ad from the slot's pool instead, and stays empty when it is empty.
        if (adModel == null && itemData == null) {
            adModel = AdManager.getInstance().getAd(adParams);
            if (adModel == null) {
                return;
            }
        }
        if (adModel == null) {
            // The request carries the item's category and the item itself, so this branch needs a
            // non-null itemData, which the check above guarantees.
            AdRequestBuilder builders = AdRequestBuilder.create().category(itemData.getCategory()).feed(itemData);
            AdManager.getInstance().loadAd(adParams, builders, new AdLoader.Callback() {
                @Override
                public void onLoadSuccess(List<AdData> ads) {
                    ads = (List<AdData>) ZeusTransformUtils.wrapperContextForParams(ads, List.class, "com.byted.dpsdkx");
                    // If the holder was destroyed while the request was in flight, the result is
                    // destroyed and dropped so nothing is added to a released container.
                    if (destroyed) {
                        AdManager.getInstance().discard(ads);
                        return;
                    }
                    // adModel stays null here, so the next bind issues a new request.
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }

                    // Only the first ad in the list is kept and shown.
                    adModel = (AdData) ZeusTransformUtils.wrapperContextForParams((AdData) ZeusTransformUtils.preCheckCast(ads.get(0), AdData.class, "com.byted.dpsdkx"), AdData.class, "com.byted.dpsdkx");

                    showAd();
                }

                // Errors are ignored. adModel stays null, so the next bind tries again.
                @Override
                public void onLoadError(int code, String message) {
                }
            });
        } else {
            // A held ad is shown again without a new request, keeping its view and state across
            // rebinds.
            showAd();
        }
    }


    private void showAd() {
        // Clearing first keeps exactly one ad view in the frame when a held ad is shown again on
        // rebind.
        adContainer.removeAllViews();
        isPlayed = false;
        // The play listener is attached again on each show so that its captured pos matches the
        // current binding.
        attachAdListener(adModel, position);

        adView = adModel.getAdView();
        // If the ad supplies no view, the frame stays empty but the listener remains attached.
        if (adView != null) {
            adContainer.addView(adView);
        }

    }

    /**
     * The bound feed item's group id; null for a placeholder item.
     */
    private Object groupId() {
        return itemData == null ? null : itemData.getGroupId();
    }

    /**
     * Captures pos so that most reports fire only while this item is the current page. For
     * example, with pos 4 a start event while the current position is 4 is reported, but after a
     * scroll to 5 it is skipped. Error and pause reports ignore position.
     */
    private void attachAdListener(AdData ad, int pos) {
        ad = (AdData) ZeusTransformUtils.wrapperContextForParams(ad, AdData.class, "com.byted.dpsdkx");
        if (ad == null) {
            return;
        }
        final AdData adData = ad;
        // Read once when attached. Because it is merged after the common fields, a key present in
        // both takes the extra value.
        final Map<String, Object> extraData = adData.getExtraInfo();
        ad.setExpressVideoListener(new AdData.AdPlayListener() {

            @Override
            public void onVideoError(int what, int extra) {
                // Errors are reported whatever the current position.
                AdEventReporter.getInstance().reportVideoError(adParams, groupId(), true, -1);

                if (drawCallback != null) {
                    if (drawCallback.getFooterInfo() != null) {
                        drawCallback.getFooterInfo().onAdError();
                    }
                }

                IDPAdListener listener = null;
                // Scene types 1 and 11 route to the grid listener and all others to the draw
                // listener. This same choice repeats in every callback below.
                if (sceneType == 1 || sceneType == 11) {
                    listener = LuckInfo.sGridAdListener;
                } else {
                    listener = LuckInfo.sDrawAdListener;
                }

                if (listener != null) {
                    // The global listener gets a null payload. Only the listener registered for
                    // the slot's code id gets the filled params map.
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoPause(long max, long duration) {

                AdEventReporter.getInstance().reportVideoPause(adParams, groupId(), true, -1);

                if (AdManager.getInstance().listenerMap != null && adParams != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdEventUtils.fillCommon(params, adParams, adData, itemData);
                    // For pause, the second argument is reported as duration and the first as the
                    // playback position.
                    AdEventUtils.putDuration(duration, params);
                    AdEventUtils.putPosition(max, params);

                    if (extraData != null) {
                        params.putAll(extraData);
                    }

                    IDPAdListener listener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adParams.getCodeId()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (listener != null) {
                        listener.onDPAdPlayPause(params);
                    }
                }

                if (drawCallback != null) {
                    if (drawCallback.getFooterInfo() != null) {
                        drawCallback.getFooterInfo().onAdPause();
                    }
                }

                IDPAdListener listener = null;
                if (sceneType == 1 || sceneType == 11) {
                    listener = LuckInfo.sGridAdListener;
                } else {
                    listener = LuckInfo.sDrawAdListener;
                }

                if (listener != null) {
                    listener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onProgressUpdate(long max, long duration) {

            }

            @Override
            public void onVideoRelease() {

            }

            @Override
            public void onVideoContinue() {
                if (drawCallback != null && drawCallback.getCurrentPosition() == pos) {
                    AdEventReporter.getInstance().reportVideoContinue(adParams, groupId(), true, -1);
                }

                // Needs isPlayed, so a continue that arrives before any start in this showing is
                // not forwarded to the code-id listener.
                if (AdManager.getInstance().listenerMap != null && isPlayed && adParams != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdEventUtils.fillCommon(params, adParams, adData, itemData);
                    if (extraData != null) {
                        params.putAll(extraData);
                    }

                    IDPAdListener listener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adParams.getCodeId()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (listener != null && drawCallback.getCurrentPosition() == pos) {
                        listener.onDPAdPlayContinue(params);
                    }

                }

                if (drawCallback != null) {
                    if (drawCallback.getFooterInfo() != null) {
                        drawCallback.getFooterInfo().onAdContinue();
                    }
                }

                IDPAdListener listener = null;
                if (sceneType == 1 || sceneType == 11) {
                    listener = LuckInfo.sGridAdListener;
                } else {
                    listener = LuckInfo.sDrawAdListener;
                }

                if (listener != null) {
                    listener.onDPAdPlayContinue(null);
                }

            }

            @Override
            public void onVideoComplete(long max) {
                if (drawCallback != null && drawCallback.getCurrentPosition() == pos) {
                    AdEventReporter.getInstance().reportVideoComplete(adParams, groupId(), true, -1);
                }

                if (AdManager.getInstance().listenerMap != null && adParams != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdEventUtils.fillCommon(params, adParams, adData, itemData);
                    // On completion the single max value is reported as the duration.
                    AdEventUtils.putDuration(max, params);
                    if (extraData != null) {
                        params.putAll(extraData);
                    }
                    IDPAdListener listener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adParams.getCodeId()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (listener != null && drawCallback.getCurrentPosition() == pos) {
                        listener.onDPAdPlayComplete(params);
                    }
                }

                if (drawCallback != null) {
                    if (drawCallback.getFooterInfo() != null) {
                        drawCallback.getFooterInfo().onAdComplete();
                    }
                }

                IDPAdListener listener = null;
                if (sceneType == 1 || sceneType == 11) {
                    listener = LuckInfo.sGridAdListener;
                } else {
                    listener = LuckInfo.sDrawAdListener;
                }

                if (listener != null) {
                    listener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoStart() {
                // Set before any report so that a later continue event is forwarded.
                isPlayed = true;
                if (drawCallback != null && drawCallback.getCurrentPosition() == pos) {
                    AdEventReporter.getInstance().reportVideoStart(adParams, groupId(), true, -1);
                }

                if (drawCallback != null) {
                    // onVideoPlay runs for every start, even when this item is not the current
                    // position.
                    drawCallback.onVideoPlay(itemData);
                }

                if (AdManager.getInstance().listenerMap != null && adParams != null) {
                    Map<String, Object> params = new HashMap<>();
                    AdEventUtils.fillCommon(params, adParams, adData, itemData);
                    // Duration comes from the ad itself, not from the callback arguments.
                    AdEventUtils.putDuration(adData.getVideoDuration(), params);
                    if (extraData != null) {
                        params.putAll(extraData);
                    }

                    IDPAdListener listener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adParams.getCodeId()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (listener != null && drawCallback.getCurrentPosition() == pos) {
                        listener.onDPAdPlayStart(params);
                    }
                }

                if (drawCallback != null) {
                    if (drawCallback.getFooterInfo() != null) {
                        drawCallback.getFooterInfo().onAdPlay();
                    }
                }

                IDPAdListener listener = null;
                if (sceneType == 1 || sceneType == 11) {
                    listener = LuckInfo.sGridAdListener;
                } else {
                    listener = LuckInfo.sDrawAdListener;
                }

                if (listener != null) {
                    listener.onDPAdPlayStart(null);
                }
            }
        });

    }

    @Override
    public void onShow() {
        super.onShow();
        // Restores the view that onResume took out through detachView.
        reattachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the ad's EmptyView from its parent. onShow puts it back.
        detachView();
    }

    @Override
    public void bindActivity(Activity activity, AdData.AdActionCallback callback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        callback = (AdData.AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdData.AdActionCallback.class, "com.byted.dpsdkx");
        // Works only once an ad is held. Called before a load finishes, it does nothing and is not
        // retried.
        if (adModel != null) {
            adModel.setDislikeCallback(activity, callback);
        }
    }

    /**
     * Puts back the view taken out by detachView.
     */
    public void reattachView() {
        try {

            // Removing first avoids adding a view that still has a parent, which addView rejects
            // with an exception. Any such exception is caught and ignored.
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
                parentGroup.addView(emptyView);
            }

        } catch (Throwable t) {

        }

    }

    /**
     * Takes the ad's EmptyView out of its parent, remembering the parent for reattachView.
     */
    public void detachView() {
        // With no ad held there is nothing to search, and the previous emptyView and parentGroup
        // stay as they were.
        if (adModel == null) {
            return;
        }
        try {
            emptyView = findEmptyView(adView);
            if (emptyView == null) {
                return;
            }
            ViewParent parent = emptyView.getParent();
            // If the parent is not a ViewGroup, parentGroup keeps its value from an earlier call.
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                parentGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.byted.dpsdkx");
            }
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
            }
        } catch (Throwable t) {

        }

    }

    /**
     * Searches depth first in child index order, matching on the simple class name "EmptyView".
     * Each child is checked before its subtree is searched. For example, with children [A,
     * EmptyView] where A contains another EmptyView, the one nested in A is returned, because A
     * comes first.
     */
    private View findEmptyView(View adView) {

        if (ZeusTransformUtils.instanceOf(adView, ViewGroup.class)) {
            ViewGroup parent = (ViewGroup) ZeusTransformUtils.preCheckCast(adView, ViewGroup.class, "com.byted.dpsdkx");
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if ("EmptyView".equals(child.getClass().getSimpleName())) {
                    return child;
                }

                View found = findEmptyView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        // Also reached when the view is not a ViewGroup or its tree holds no match.
        return null;
    }


    @Override
    public void onRecycle() {
        // Set first so that a request still in flight discards its result instead of adding it to
        // this container.
        destroyed = true;

        EventBus.getInstance().unregister(visibilityListener);

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // Destroying and clearing the ad makes the next bind load a fresh one instead of reusing
        // it.
        if (adModel != null) {
            adModel.destroy();
            adModel = null;
        }
        if (commLayout != null) {
            // Releases the shared layout. The next bindAndShow resets it and sets its listener
            // again.
            commLayout.release();
        }
    }

    /**
     * Shows or hides this item's ad frame in response to StatusInfo events, for as long as it is
     * registered between bindAndShow and onRecycle.
     */
    private EventListener visibilityListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event, StatusInfo.class)) {
                    StatusInfo info = (StatusInfo) ZeusTransformUtils.preCheckCast(event, StatusInfo.class, "com.byted.dpsdkx");
                    // Acts only when the event's count equals this holder's position. An inactive
                    // status makes the frame VISIBLE and an active one makes it INVISIBLE. For
                    // example, a count of 2 with active set hides the frame of the item at
                    // position 2.
                    if (position == info.getCount()) {
                        adContainer.setVisibility(!info.isActive() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            } catch (Throwable e) {
            }
        }

    };
}
