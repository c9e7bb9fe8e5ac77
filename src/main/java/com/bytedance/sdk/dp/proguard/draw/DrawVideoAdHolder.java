/*
 * Holds one ad entry in a vertical draw feed. It finds the ad frame and the shared ad layout in
 * the item view, puts the ad's view into the frame, and forwards video playback callbacks to event
 * reporting, the adapter's footer info and the host's ad listeners. bindItem must run before
 * bindItemVisible, because showAdView uses the views that initViews looks up. The ad model is kept
 * across binds and is released only in onDestroy2, which also hands playListener back to the event
 * bus. StatusInfo events for this holder's position toggle the frame's visibility, and onResume
 * and onShow take a view named EmptyView out of the ad view and then put it back.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.content.Context;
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
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.report.AdEventUtils;
import com.bytedance.sdk.dp.proguard.event.StatusInfo;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class DrawVideoAdHolder extends BaseDrawHolder {

    /**
     * The view returned by adModel.e() during the last attach; detachEmptyView searches this tree.
     */
    private View adView;
    /**
     * Kept across binds: attachAdView fetches from AdManager only while this is null, and
     * onDestroy2 clears it so the next attach fetches again.
     */
    private AdData adModel;
    private FrameLayout adFrame;
    /**
     * Set by detachEmptyView and kept afterwards, so restoreEmptyView can put the same view back
     * under parentGroup.
     */
    private View emptyView;
    private ViewGroup parentGroup;

    /**
     * The slot used to fetch the model, to look up the feed listener through h(), and in every
     * AdEventReporter call.
     */
    AdSlot adInfo;
    DrawAdapter.Listener drawCallback;

    /**
     * Position of the last bind. playListener and the playback callbacks compare against it so
     * they act only for this item.
     */
    private int position;
    private DPDrawAdCommLayout commLayout;
    private DPWidgetDrawParams drawParams;
    /**
     * Passed to DrawFragment.resolveBottomOffset and also decides which static LuckInfo listener
     * hears playback.
     */
    int sceneType;

    AdPlaceholderItem drawItem;

    /**
     * Reset to false on each attach and set by onVideoStart. onVideoContinue notifies the feed
     * listener only once this is true.
     */
    boolean playStarted;

    /**
     * Reacts only to StatusInfo events whose b() equals this holder's position. When a() is true
     * the frame is hidden with INVISIBLE, which keeps its layout space; otherwise it is shown. Any
     * Throwable is swallowed, so an event that arrives before adFrame is looked up does not
     * propagate out of the listener.
     */
    private EventListener playListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event ,
                        StatusInfo.class)) {
                    StatusInfo status = (StatusInfo) ZeusTransformUtils.preCheckCast(
                            event , StatusInfo.class, "com.byted.dpsdkx");
                    if (position == status.b()) {
                        adFrame.setVisibility(status.a() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable e) {
            }
        }
    };

    @Override
    public Object getLayoutRes() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_ad, "layout", "ttdp_item_draw_video_ad");
    }

    DrawVideoAdHolder(int type, AdSlot info, DrawAdapter.Listener callback, DPWidgetDrawParams params) {
        this.sceneType = type;
        this.adInfo = info;
        // The callback is wrapped before it is stored, so every later use, including the playback
        // callbacks, goes through the wrapped instance.
        callback = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(callback , DrawAdapter.Listener.class, "com.byted.dpsdkx");
        this.drawCallback = callback;
        this.drawParams = params;
    }

    @Override
    public void bindItemVisible(boolean isVisible, Object t, int position, View itemView) {
        AdPlaceholderItem item = (AdPlaceholderItem) ZeusTransformUtils.preCheckCast(
                t, AdPlaceholderItem.class, "com.byted.dpsdkx");
        showAdView(isVisible, item, position, itemView);
    }

    @Override
    public void bindItem(Object t, int position, View itemView) {
        AdPlaceholderItem item = (AdPlaceholderItem) ZeusTransformUtils.preCheckCast(
                t, AdPlaceholderItem.class, "com.byted.dpsdkx");
        initViews(item, position, itemView);
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    /**
     * Only records the position and item and looks up the two child views. It must run before
     * showAdView, which uses both fields directly.
     */
    public void initViews(AdPlaceholderItem item, int position, View itemView) {
        this.position = position;
        drawItem = item;
        adFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(
                        R.id.ttdp_draw_item_ad_frame, "id", "ttdp_draw_item_ad_frame")), FrameLayout.class,
                "com.byted.dpsdkx");
        commLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(
                        R.id.ttdp_draw_item_ad_comm_layout, "id", "ttdp_draw_item_ad_comm_layout")),
                DPDrawAdCommLayout.class, "com.byted.dpsdkx");
    }

    /**
     * Runs on every visible bind. It passes playListener to EventBus.a().a(), and onDestroy2 later
     * passes the same instance to b(). It then sets up commLayout with the click callback and the
     * resolved bottom offset, and attaches the ad view.
     */
    public void showAdView(boolean isVisible, AdPlaceholderItem item, int position, View itemView) {
        this.position = position;
        drawItem = item;
        EventBus.a().a(playListener);
        commLayout.setClickDrawListener(drawCallback);
        // The scene type and the configured bottom offset give the value passed to
        // commLayout.a(int), which is called before the no-argument commLayout.a().
        int reloadLimit = DrawFragment.resolveBottomOffset(sceneType, drawParams.mBottomOffset);
        commLayout.a(reloadLimit);
        commLayout.a();
        // Set to VISIBLE here because playListener may have left the frame INVISIBLE for an
        // earlier position.
        adFrame.setVisibility(View.VISIBLE);
        attachAdView(position);
    }

    private void attachAdView(int position) {
        // Clearing first keeps a single ad view in the frame, since a view is added again on every
        // bind.
        adFrame.removeAllViews();
        playStarted = false;
        AdData adModel = this.adModel;
        // With no kept model, one is fetched for adInfo. If none is available the method returns,
        // leaving the frame visible but empty and with no playback listener bound.
        if (adModel == null) {
            adModel = AdManager.a().b(adInfo);
            if (adModel == null) {
                return;
            }
        }
        this.adModel = adModel;

        // The listener is bound again on every attach and captures this bind's position; it is set
        // before the view is added.
        bindPlayListener(adModel, position);

        View adView = adModel.e();
        this.adView = adView;
        if (adView != null) {
            adFrame.addView(adView);
        }

    }

    private void bindPlayListener(AdData adModel , final int position) {
        // The model is wrapped first, and the null check applies to the wrapped value.
        adModel = (AdData) ZeusTransformUtils.wrapperContextForParams(adModel , AdData.class, "com.byted.dpsdkx");
        if (adModel == null) {
            return;
        }
        // Read once at bind time and merged last into each event map, so its keys overwrite
        // same-named keys set by the AdEventUtils calls. If both set the same key, the value from
        // extra wins.
        final Map<String , Object> extra = adModel.o();
        final AdData finalAdModel = adModel;
        adModel.a(new AdData.AdPlayListener() {
            @Override
            public void onVideoError(int what , int extra) {
                // An error is reported without checking the current position. It reaches the
                // scene's ad listener as onDPAdPlayPause with a null map.
                AdEventReporter.a().c(adInfo, null, false, -1);
                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().b();
                }

                IDPAdListener drawAdListener;
                // scene types 1 and 11 report to the grid ad listener
                if (sceneType == 1 || sceneType == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayPause(null);
                }
            }

            @Override
            public void onVideoStart() {
                // Set first, so a later onVideoContinue on this binding can reach the feed
                // listener.
                playStarted = true;
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    AdEventReporter.a().b(adInfo, null, false, -1);
                }
                // The adapter is told the item changed on every start, even when this holder is
                // not at the current position.
                if (drawCallback != null) {
                    drawCallback.onItemsChanged(drawItem);
                }

                // The feed listener is found by adInfo.h() in AdManager's map. Only the start map
                // also carries finalAdModel.l(), and the listener is called only when this holder
                // is at the current position.
                if (AdManager.a().a != null && adInfo != null) {
                    Map<String , Object> eventMap = new HashMap<>();
                    AdEventUtils.a(eventMap , adInfo , finalAdModel, null);
                    AdEventUtils.a(finalAdModel.l() , eventMap);
                    if (extra != null) eventMap.putAll(extra);
                    IDPAdListener feedAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.a().a.get(adInfo.h()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (feedAdListener != null && drawCallback.getCurrentPosition() == position) {
                        feedAdListener.onDPAdPlayStart(eventMap);
                    }
                }

                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().a();
                }

                IDPAdListener drawAdListener;
                if (sceneType == 1 || sceneType == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayStart(null);
                }
            }

            @Override
            public void onVideoContinue() {
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    AdEventReporter.a().e(adInfo, null, false, -1);
                }
                // Unlike start and complete, continue also needs playStarted. A continue that
                // arrives after attachAdView reset the flag, but before a new start, does not
                // reach the feed listener.
                if (AdManager.a().a != null && playStarted && adInfo != null) {
                    Map<String , Object> eventMap = new HashMap<>();
                    AdEventUtils.a(eventMap , adInfo , finalAdModel , null);
                    if (extra != null) eventMap.putAll(extra);
                    IDPAdListener feedAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.a().a.get(adInfo.h()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (feedAdListener != null && drawCallback.getCurrentPosition() == position) {
                        feedAdListener.onDPAdPlayContinue(eventMap);
                    }
                }

                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().d();
                }
                IDPAdListener drawAdListener;
                if (sceneType == 1 || sceneType == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayContinue(null);
                }
            }

            @Override
            public void onVideoComplete(long playProgress) {
                if (drawCallback != null && drawCallback.getCurrentPosition() == position) {
                    AdEventReporter.a().f(adInfo, null, false, -1);
                }
                if (AdManager.a().a != null && adInfo != null) {
                    Map<String , Object> eventMap = new HashMap<>();
                    AdEventUtils.a(eventMap , adInfo , finalAdModel , null);
                    // The complete map also carries playProgress through AdEventUtils.a; extra is
                    // merged after it.
                    AdEventUtils.a(playProgress , eventMap);
                    if (extra != null) eventMap.putAll(extra);
                    IDPAdListener feedAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.a().a.get(adInfo.h()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    if (feedAdListener != null && drawCallback.getCurrentPosition() == position) {
                        feedAdListener.onDPAdPlayComplete(eventMap);
                    }
                }

                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().e();
                }

                IDPAdListener drawAdListener;
                if (sceneType == 1 || sceneType == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayComplete(null);
                }
            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoPause(long playProgress, long totalProgress) {
                // Unlike start, continue and complete, pause is reported without checking the
                // current position.
                AdEventReporter.a().d(adInfo, null, false, -1);
                if (AdManager.a().a != null && adInfo != null) {
                    Map<String , Object> eventMap = new HashMap<>();
                    AdEventUtils.a(eventMap , adInfo , finalAdModel , null);
                    // totalProgress goes through AdEventUtils.a and playProgress through
                    // AdEventUtils.b. A pause at 3000 of 15000 passes 15000 to a and 3000 to b.
                    AdEventUtils.a(totalProgress , eventMap);
                    AdEventUtils.b(playProgress , eventMap);
                    if (extra != null) eventMap.putAll(extra);
                    IDPAdListener feedAdListener = (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.a().a.get(adInfo.h()),
                            IDPAdListener.class, "com.byted.dpsdkx");
                    // Here the feed listener is called at any position, matching the ungated
                    // report above.
                    if (feedAdListener != null) {
                        feedAdListener.onDPAdPlayPause(eventMap);
                    }
                }

                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().c();
                }

                IDPAdListener drawAdListener;
                if (sceneType == 1 || sceneType == 11) {
                    drawAdListener = LuckInfo.sGridAdListener;
                } else {
                    drawAdListener = LuckInfo.sDrawAdListener;
                }
                if (drawAdListener != null) {
                    drawAdListener.onDPAdPlayPause(null);
                }
            }
            @Override
            public void onVideoBuffering(long playProgress, long totalProgress) {

            }

            @Override
            public void onVideoStall() {

            }
        });
    }

    @Override
    public void onProgress(long currentPosition, int totalPosition) {
        super.onProgress(currentPosition, totalPosition);
    }

    @Override
    public void bindActivity(Activity activity , AdData.AdActionCallback callback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity , Activity.class, "com.byted.dpsdkx");
        callback = (AdData.AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback , AdData.AdActionCallback.class, "com.byted.dpsdkx");
        // Before a model is attached, or after onDestroy2 clears it, the activity and callback are
        // dropped.
        if (this.adModel != null) {
            this.adModel.b(activity, callback);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        /**
         *  恢复广告推广组件
         */
        restoreEmptyView();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         *  将广告推广组件从父容器中移除
         */
        detachEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Removing first lets addView succeed, because Android's addView throws when the child still
     * has a parent. The view is re-added as the last child of parentGroup. Both fields stay set,
     * so every onShow repeats this.
     */
    public void restoreEmptyView() {
        try {
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
                parentGroup.addView(emptyView);
            }
        } catch (Throwable e){
            /**
             *  空指针等建议忽略
             */
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void detachEmptyView() {
        // Without a model there is no ad view to search.
        if (adModel == null) return;
        try {
            // The found view and its parent are stored for restoreEmptyView. Any failure in here
            // is swallowed.
            emptyView = findEmptyView(adView);
            if (emptyView == null) return;
            ViewParent viewParent = emptyView.getParent();
            if (ZeusTransformUtils.instanceOf(viewParent , ViewGroup.class)) {
                parentGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(viewParent , ViewGroup.class, "com.byted.dpsdkx");
            }
            if (parentGroup != null && emptyView != null) {
                parentGroup.removeView(emptyView);
            }
        } catch (Throwable e){
            /**
             * 忽略异常
             */
        }
    }

    /**
     * Depth-first, pre-order search: each child's class simple name is checked before that child's
     * own children are searched, and the first match is returned. Matching by simple name accepts
     * a class called EmptyView from any package. A root that is not a ViewGroup gives null.
     */
    private View findEmptyView(View viewGroup) {
        if (ZeusTransformUtils.instanceOf(viewGroup , ViewGroup.class)) {
            ViewGroup layout = (ViewGroup)ZeusTransformUtils.preCheckCast(viewGroup , ViewGroup.class, "com.byted.dpsdkx");
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                if ("EmptyView".equals(view.getClass().getSimpleName())) {
                    return view;
                }
                View found = findEmptyView(view);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onDestroy2() {
        // Hands back the playListener instance that showAdView passed to a(). It then clears the
        // frame, calls p() on the model and nulls it, so the next attach fetches a new one.
        EventBus.a().b(playListener);
        if (adFrame != null) adFrame.removeAllViews();
        if (adModel != null) {
            adModel.p();
            adModel = null;
        }
        if (commLayout != null) commLayout.b();
    }

    /**
     * Clamps the offset to the range from 0 up to a maximum, which is ScreenUtils.b applied to
     * half of ScreenUtils.b of the SDK context. With a maximum of 400, an offset of -20 becomes 0,
     * 120 stays 120, and 900 becomes 400.
     */
    private static int clampOffsetPx(int offset) {
        int minOffset = 0;
        int maxOffset = ScreenUtils.b(ScreenUtils.b(
                (Context) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"),
                        Context.class,
                        "com.byted.dpsdkx"
                )) / 2.0f);
        int guardedOffset = minOffset;
        // A negative offset leaves guardedOffset at 0, so it cannot enlarge the result of
        // getAdOffset.
        if (offset >= minOffset) {
            guardedOffset = offset;
        }
        return Math.min(guardedOffset, maxOffset);
    }


    /**
     * 广告视图的底部距离
     */
    public static int getAdOffset(int bottomOffset) {
        // Subtracts the clamped bottom offset from ScreenUtils.b(ScreenUtils.b(context)). If that
        // value is 1800 and the offset is 120, the result is 1680; a negative offset subtracts
        // nothing.
        return ScreenUtils.b(
                ScreenUtils.b(
                        (Context) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"),
                                Context.class,
                                "com.byted.dpsdkx"
                        )
                )
        ) - DrawVideoAdHolder.clampOffsetPx(bottomOffset);
    }
}
