/*
 * Shows one video ad item in a feed list: it loads an ad for a FeedItem, binds its cards, buttons,
 * shake prompt and compliance row, and plays it either in its own DPPlayerView or inside the view
 * the ad object supplies, as canUseTtPlayer decides. bindHolder must run first to cache the views;
 * bindHolderWithReuse then resets per-item state and loads or reuses adData, and renderAd wires
 * everything up. Lifecycle and DrawRegistry callbacks start, pause and stop playback. Player
 * progress drives timed button, card and shake stages and feeds event reports to AdEventReporter
 * and the registered IDPAdListener. onRecycle tears this down and drops adData, so the next bind
 * requests a new ad.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawAdCommLayout;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.VideoPlayListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdComplianceInfo;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.StatusInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.AdEventUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.DrawRegistry;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.ShakeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with DrawRegistry in onShow so it receives onScreenShown, onScreenHidden and
 * onBackgroundPause; it is unregistered again in onResume and onRecycle.
 */
public class DrawVideoAdHolder3 extends BaseDrawHolder implements DrawRegistry.DrawRegistryListener {
    /**
     * Item type from the constructor; 1 and 11 send player callbacks to LuckInfo.sGridAdListener,
     * and every other value sends them to LuckInfo.sDrawAdListener.
     */
    int position2;
    AdSlot adContext;
    AdData adData;
    FeedItem drawItem;
    DPPlayerView playerView;
    DrawAdapter.Listener listener;
    private ImageView coverView;
    ImageView playButton;
    private FrameLayout adFrame;
    private RelativeLayout controlLayout;
    private ViewGroup smallCardLayout;
    private ImageView shakeIcon;
    private ConstraintLayout shakeLayout;
    RelativeLayout shakeView;
    private View itemView;
    FrameLayout overLayout;
    DPDrawAdCommLayout commLayout;
    private ViewGroup bigCardLayout;
    private Button cardBtn;
    private DPCircleImage avatarView;
    private Button btnView;
    private Button shakeBtn;
    private RelativeLayout miniCardBtnLayout;
    private LinearLayout btnLayoutV2;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private LinearLayout sourceLayout;
    private LinearLayout complianceLayout;
    private View adView;
    private View emptyView;
    private ViewGroup emptyParent;
    private int position;
    /**
     * 1 selects the btnLayoutV2 button and the playStartTime/playEndTime pair; any other value
     * selects btnView with miniCardBtnLayout and the Alt pair. Set from settings in
     * updateAdConfig.
     */
    private int adStyleType = 0;
    private boolean openAdLiveSign;
    private boolean openAdCoupon;
    private BaseDrawBinder adCardStyle;
    private int adProType;
    private Animation scaleAnimation;
    /**
     * Millisecond thresholds compared with playback position in updateButtonAnimation and
     * showAdComm; these defaults apply until updateAdConfig replaces them from settings, and only
     * the pair matching adStyleType is replaced.
     */
    private long playStartTime = 0L;
    private long playEndTime = 7000L;
    private long playStartTimeAlt = 5000L;
    private long playEndTimeAlt = 7000L;
    private long cardShowTime = 12000L;
    private long btnShowTime = 14000L;
    int playCount;
    /**
     * playedPosition keeps the furthest position reached and is used by custom-video reports,
     * while lastPlayPosition is the latest progress value and goes to reportPlayPause.
     */
    private long lastPlayPosition;
    private long playedPosition;
    private boolean isResumed;
    /**
     * Set by showEndCard and cleared by resumeVideo, stopPlayback and binding; onRenderStart stops
     * the player while it is false.
     */
    private boolean isFinished;
    boolean isPaused;
    volatile boolean isVideoEnded;
    /**
     * Set by updateCardState for overlay styles 0 and 2. While true, onInfo and resumeVideo report
     * no pause, onRecycle reports no break, and onShow rebinds the ad view before clearing it.
     */
    boolean isShakeBlocked;
    boolean isCardShown;
    /**
     * Set once rendering starts and cleared by resumeVideo; onError uses it to choose between a
     * playback error report and a start error report.
     */
    private boolean isPlayingReplay;
    private boolean isShakeShown = false;
    private boolean isShakeVisible = false;
    private boolean shakeEnabled = false;
    /**
     * Shake card window in milliseconds, shown from shakeStartTime until shakeEndTime;
     * shakeDuration is the settings threshold passed to ShakeManager.start.
     */
    private long shakeStartTime = 3000L;
    private long shakeEndTime = 5000L;
    private int shakeDuration = 16;
    private ViewGroup shakeLayoutGroup;
    private boolean isBtnAnimating;
    private boolean isBtnAnimated;
    private boolean isCardAnimated;
    private ShakeManager.ShakeListener countdownTask;
    private ValueAnimator rotateAnimator;
    private volatile boolean isPausedByUser;
    boolean isLiveMode = false;
    private boolean isAttached = false;
    /**
     * Set just before a detected shake clicks smallCardLayout, so reportClick skips one generic
     * click report.
     */
    private boolean isCardClickPending = false;
    /**
     * Set by onRecycle so that an ad load finishing afterwards is discarded instead of rendered
     * into recycled views.
     */
    private boolean isDetached = false;
    /**
     * Set by the big card's close button; stops updateButtonAnimation from showing the big card
     * again until the next rebind.
     */
    boolean cardClosed;
    /**
     * The overlay countdown is started in updateCardState, paused in stopPlayback, resumed in
     * checkResumeState, reset in resumeVideo and released in onRecycle.
     */
    private final PausableTimer drawControlOverlay = new PausableTimer();

    /**
     * isReportPending records that the overlay timer reported a pause and travels with the close
     * report in setVisible; isShownReported limits setVisible to one overlay report per show or
     * bind.
     */
    private boolean isReportPending = false;
    private boolean isShownReported = false;

    private DPWidgetDrawParams drawParams;
    /**
     * Callbacks from drawControlOverlay. When the countdown finishes it clicks overLayout, which
     * runs the AdCloseClickListener set in bindSmallCard, the same path a user tap takes.
     */
    private final PausableTimer.TimerCallback drawControlListener = new PausableTimer.TimerCallback() {

        @Override
        public void onFinish() {

            if (overLayout != null) {
                overLayout.performClick();
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {

                // The flag makes the later overlay close report in setVisible carry this pause.
                isReportPending = true;
                listener.onLoadingChanged(true);
            }
        }
    };
    /**
     * Receives DPPlayerView callbacks when the own player is used (see bindVideoPlayer). State
     * changes are reported to the custom video, AdEventReporter, the per-code listener, the footer
     * info and a LuckInfo listener.
     */
    private VideoPlayListener videoListener = new VideoPlayListener() {

        @Override
        public void onPrepared() {
            // isVideoEnded is set as soon as the player is prepared. onRecycle reads it to decide
            // whether a playback break must be reported.
            isVideoEnded = true;
        }

        @Override
        public void onRenderStart() {
            if (listener != null) {
                listener.onDataChanged();
            }

            // Unless showEndCard has set isFinished since the last stopPlayback or resumeVideo,
            // the render is halted here and nothing is reported.
            if (!isFinished) {
                playerView.stop();
                return;
            }
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportAutoStart();
                if (listener != null) {
                    listener.onItemsChanged(drawItem);
                }
                reportPlayStart(adData.getVideoDuration(), adData);
            }
            // A new start clears the pause and resume markers so onInfo reports the next pause and
            // continue normally, and it marks the play as started for onError.
            isPaused = false;
            isResumed = false;
            isShakeBlocked = false;
            isVideoEnded = true;
            isPlayingReplay = true;
            if (listener != null && listener.getFooterInfo() != null) {
                listener.getFooterInfo().onAdPlay();
            }
            // These static listeners get null maps, unlike the listener from getAdListener, which
            // gets a map built by buildReportMap.
            IDPAdListener l = position2 == 1 || position2 == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (l != null) {
                l.onDPAdPlayStart(null);
            }
        }

        @Override
        public void onError(int i, String s, Throwable throwable) {
            // On error the cover image is shown instead of a blank player, sized from half the
            // screen width and height converted to dp.
            if (adData != null && !TextUtils.isEmpty(adData.getCoverUrl())) {
                coverView.setVisibility(View.VISIBLE);
                ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getCoverUrl()).centerCrop().resize(
                        ScreenUtils.px2dp(ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 2f),
                        ScreenUtils.px2dp(ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 2f)).into(coverView);
            }

            if (adData != null && adData.getCustomVideo() != null) {
                // An error after rendering started is reported with the furthest position; before
                // that it counts as a start error. The same error code fills both code arguments.
                if (isPlayingReplay) {
                    adData.getCustomVideo().reportError(playedPosition, i, i);
                } else {
                    adData.getCustomVideo().reportStartError(i, i);
                }
                // drawItem must be bound by now, because getGroupId is called without a null check.
                AdEventReporter.getInstance().reportVideoError(adContext, drawItem.getGroupId(), true, getClickType(adData));
            }
            if (listener != null && listener.getFooterInfo() != null) {
                listener.getFooterInfo().onAdError();
            }
            IDPAdListener l = position2 == 1 || position2 == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (l != null) {
                l.onDPAdPlayPause(null);
            }
        }

        @Override
        public void onComplete() {
            isPaused = false;
            // Completion runs the overlay logic in updateCardState; with the overlay enabled the
            // small and big cards are hidden so only the overlay shows.
            updateCardState();
            if (SettingsManager.getInstance().isDrawAdOverEnabled()) {
                hideCards();
            }
            if (adData != null) {
                // Completion counts as having played the whole duration, which is the position a
                // later break report uses.
                playedPosition = adData.getVideoDuration();
                if (adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportFinish();
                    reportPlayComplete(adData.getVideoDuration(), adData);
                }
            }
            if (listener != null && listener.getFooterInfo() != null) {
                listener.getFooterInfo().onAdComplete();
            }
            IDPAdListener l = position2 == 1 || position2 == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
            if (l != null) {
                l.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onInfo(int i, int i1) {
            // -42: playback paused, -41: playback continued
            if (i == -42 && !isShakeBlocked) {
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportPause(playedPosition);
                    reportPlayPause(lastPlayPosition, adData.getVideoDuration(), adData);
                }
                isPaused = true;
                if (listener != null && listener.getFooterInfo() != null) {
                    listener.getFooterInfo().onAdPause();
                }
                IDPAdListener l = position2 == 1 || position2 == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (l != null) {
                    l.onDPAdPlayPause(null);
                }
            } else if (i == -41 && isPaused && !isResumed) {
                if (adData != null && adData.getCustomVideo() != null) {
                    adData.getCustomVideo().reportContinue(playedPosition);
                    reportPlayContinue(adData);
                    isPaused = false;
                }
                if (listener != null && listener.getFooterInfo() != null) {
                    listener.getFooterInfo().onAdContinue();
                }
                IDPAdListener l = position2 == 1 || position2 == 11 ? LuckInfo.sGridAdListener : LuckInfo.sDrawAdListener;
                if (l != null) {
                    l.onDPAdPlayContinue(null);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int i, int i1) {
        }

        @Override
        public void onProgress(long currentPosition) {
            if (adData != null) {
                // Both stage updates need the video duration, so they run only while an ad is
                // bound.
                updateButtonAnimation(currentPosition, adData.getVideoDuration());
                updateShakeVisibility(currentPosition, adData.getVideoDuration());
            }
            // playedPosition only grows, so seeking back does not lower the position sent with
            // pause, error, finish or break reports.
            if (playedPosition < currentPosition) {
                playedPosition = currentPosition;
            }
            lastPlayPosition = currentPosition;
        }
    };
    /**
     * Listens on the EventBus (registered in bindVideoAd, unregistered in onRecycle). A StatusInfo
     * whose count equals this item's position hides adFrame while active and shows it otherwise;
     * any failure, including a failed cast, is ignored.
     */
    private EventListener drawEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event, StatusInfo.class)) {

                    StatusInfo statusInfo = (StatusInfo) ZeusTransformUtils.preCheckCast(event, StatusInfo.class, "com.byted.dpsdkx");
                    if (position == statusInfo.getCount()) {
                        adFrame.setVisibility(statusInfo.isActive() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Only stores its arguments; views are found later in bindData, so view-touching methods need
     * bindHolder to have run first.
     */
    DrawVideoAdHolder3(int type, AdSlot adSlot, DrawAdapter.Listener listener, DPWidgetDrawParams drawParams) {
        this.position2 = type;
        this.adContext = adSlot;
        this.listener = (DrawAdapter.Listener) ZeusTransformUtils.wrapperContextForParams(listener, DrawAdapter.Listener.class, "com.byted.dpsdkx");
        this.drawParams = drawParams;
    }

    /**
     * Depth-first, pre-order search for the first descendant whose class simple name is EmptyView.
     * The root itself is never matched, and a non-ViewGroup or a tree without a match yields null.
     */
    private View findEmptyView(View v) {
        if (ZeusTransformUtils.instanceOf(v, ViewGroup.class)) {
            ViewGroup vg = (ViewGroup) ZeusTransformUtils.preCheckCast(v, ViewGroup.class, "com.byted.dpsdkx");
            for (int g = 0; g < vg.getChildCount(); g++) {
                View child = vg.getChildAt(g);
                if ("EmptyView".equals(child.getClass().getSimpleName())) {
                    return child;
                }
                View found = findEmptyView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_draw_video_ad_native, "layout", "ttdp_item_draw_video_ad_native");
    }

    /**
     * Caches the item's views by id and clears per-item play and report flags; rebindData relies
     * on it, since it dereferences playerView, commLayout and drawParams-based layout without
     * checks.
     */
    public void bindData(FeedItem item, int position, View view) {
        this.itemView = view;
        this.drawItem = item;
        this.position = position;
        this.isDetached = false;
        this.playCount = 0;
        this.playedPosition = 0;
        this.isFinished = false;
        this.isVideoEnded = false;
        this.isReportPending = false;
        this.isShownReported = false;
        this.playButton = (ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_play, "id", "ttdp_draw_item_video_ad_play")), ImageView.class, "com.byted.dpsdkx");
        this.coverView = (ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_cover, "id", "ttdp_draw_item_video_ad_cover")), ImageView.class, "com.byted.dpsdkx");
        this.playerView = (DPPlayerView) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_player, "id", "ttdp_draw_item_ad_player")), DPPlayerView.class, "com.byted.dpsdkx");
        this.adFrame = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_frame, "id", "ttdp_draw_item_ad_frame")), FrameLayout.class, "com.byted.dpsdkx");
        this.commLayout = (DPDrawAdCommLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_comm_layout, "id", "ttdp_draw_item_ad_comm_layout")), DPDrawAdCommLayout.class, "com.byted.dpsdkx");
        this.controlLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_ad_control_layout, "id", "ttdp_draw_item_ad_control_layout")), RelativeLayout.class, "com.byted.dpsdkx");
        this.smallCardLayout = (ViewGroup) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_small_card_layout, "id", "ttdp_draw_item_video_ad_small_card_layout")), ViewGroup.class, "com.byted.dpsdkx");
        this.bigCardLayout = (ViewGroup) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_big_card_layout, "id", "ttdp_draw_item_video_ad_big_card_layout")), ViewGroup.class, "com.byted.dpsdkx");
        this.overLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_over_layout, "id", "ttdp_draw_item_video_ad_over_layout")), FrameLayout.class, "com.byted.dpsdkx");
        this.shakeLayoutGroup = (ViewGroup) ZeusTransformUtils.preCheckCast(view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_shake_layout, "id", "ttdp_draw_item_video_ad_shake_layout")), ViewGroup.class, "com.byted.dpsdkx");
    }

    /**
     * Resets per-item state, applies the bottom offset, then loads or reuses adData. adData
     * survives here, so a rebind without onRecycle in between renders the same ad again; after
     * onRecycle it is null and a new request is made.
     */
    public void rebindData(boolean isReused, FeedItem item, int position, View view) {
        if (isReused) {
            // A reused view resets its player before the new item is bound, so the previous item's
            // playback state is not carried over.
            this.playerView.reset();
        }
        this.drawItem = item;
        this.position = position;
        this.isDetached = false;
        this.playCount = 0;
        this.playedPosition = 0;
        this.isFinished = false;
        this.isVideoEnded = false;
        this.cardClosed = false;
        this.isReportPending = false;
        this.isShownReported = false;
        // isShakeShown is cleared only here, so within one binding the shake card appears at most
        // once, even after resumeVideo.
        this.isShakeShown = false;
        resetPlayFlags();
        resetShakeFlags();

        int preloadCount = DrawFragment.resolveBottomOffset(this.position2, this.drawParams.mBottomOffset);
        this.commLayout.setBottomOffset(preloadCount);
        this.commLayout.setClickDrawListener(listener);

        // When enabled, adFrame joins the click areas in renderAd, so a tap anywhere on the video
        // counts as a full-screen click.
        isLiveMode = SettingsManager.getInstance().isDrawAdFullScreenClickable();
        loadAd(position);
    }

    @Override
    public void bindActivity(Activity activity, AdData.AdActionCallback adActionCallback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        adActionCallback = (AdData.AdActionCallback) ZeusTransformUtils.wrapperContextForParams(adActionCallback, AdData.AdActionCallback.class, "com.byted.dpsdkx");
        // Only an ad that is already loaded receives the dislike callback; if the load completes
        // later, this call does not reach it.
        if (adData != null) {
            adData.setDislikeCallback(activity, adActionCallback);
        }
    }

    /**
     * Converts the resolved bottom offset from dp to px and clamps it to between 0 and half the
     * screen height. For example, 60 dp at density 3 gives 180 px and stays; -10 dp becomes 0; on
     * a 2400 px screen anything over 1200 px is cut to 1200.
     */
    private void updateBottomMargin() {
        int bottomMargin = DrawFragment.resolveBottomOffset(position2, drawParams.mBottomOffset);
        bottomMargin = ScreenUtils.dp2px(bottomMargin) ;
        if(bottomMargin < 0) bottomMargin = 0 ;
        int maxMargin = ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 2;
        bottomMargin = Math.min(bottomMargin, maxMargin);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(controlLayout.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.byted.dpsdkx");
        layoutParams.bottomMargin = bottomMargin;
        controlLayout.setLayoutParams(layoutParams);

    }

    /**
     * Requests an ad only when none is held, sending the item's ad params and the item itself. A
     * load error is ignored and leaves adData null, so the next rebind tries again.
     */
    private void loadAd(final int position) {
        if (adData == null) {
            AdRequestBuilder builder = AdRequestBuilder.create().setAdParams(drawItem.getAdParam()).feed(drawItem);
            AdManager.getInstance().loadAd(adContext, builder, new AdLoader.Callback() {
                @Override
                public void onLoadError(int code, String message) {
                }

                @Override
                public void onLoadSuccess(List<AdData> ads) {
                    ads = (List) ZeusTransformUtils.wrapperContextForParams(ads, List.class, "com.byted.dpsdkx");
                    // The holder was released while loading, so the result is destroyed and dropped
                    // and nothing is rendered into recycled views.
                    if (isDetached) {
                        AdManager.getInstance().discard(ads);
                        return;
                    }
                    // Only the first returned ad is used; a null or empty result renders nothing.
                    if (ads != null && !ads.isEmpty()) {

                        adData = (AdData) ZeusTransformUtils.preCheckCast(ads.get(0), AdData.class, "com.byted.dpsdkx");
                        Map<String, Object> adExtras = adData.getExtraInfo();
                        // open_ad_live_sign and open_ad_pro_type are read as values, while
                        // open_ad_coupon counts only by being present. Fields keep their earlier
                        // values when a key is missing.
                        if (adExtras != null) {
                            if (adExtras.get("open_ad_live_sign") != null) {
                                openAdLiveSign = (Boolean) ZeusTransformUtils.preCheckCast(adExtras.get("open_ad_live_sign"), Boolean.class, "com.byted.dpsdkx");
                            }
                            if (adExtras.get("open_ad_pro_type") != null) {
                                adProType = (Integer) ZeusTransformUtils.preCheckCast(adExtras.get("open_ad_pro_type"), Integer.class, "com.byted.dpsdkx");
                            }
                            if (adExtras.get("open_ad_coupon") != null) {
                                openAdCoupon = true;
                            }
                        }

                        renderAd(position);
                    }
                }
            });
        } else {
            renderAd(position);
        }
    }

    /**
     * Loads the ad icon into the comm layout's avatar at 30 dp square with a head placeholder,
     * then loads the same icon into the music image.
     */
    private void bindAvatar(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        avatarView = commLayout.getAvatarView();
        if (avatarView != null) {
            ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                    "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getIconUrl())
                    .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_head, "drawable", "ttdp_head")).centerCrop()
                    .resize(ScreenUtils.dp2px(30.0f), ScreenUtils.dp2px(30.0f)).into(avatarView);
        }
        bindMusicAvatar(adData);
    }

    /**
     * Order matters: layout and timing settings are read first, the previous card binder is
     * stopped before a new one may replace it, and the binding helpers run before the click lists
     * are built because they assign the fields those lists hold.
     */
    private void renderAd(int position) {
        updateBottomMargin();
        updateAdConfig();
        updateTimings();

        if (adCardStyle != null) {
            adCardStyle.stop();
        }

        bindAvatar(adData);
        bindSmallCard(adData, position);
        bindShakeView(adData);
        bindComplianceInfo(adData);
        bindVideo(false, adData, position);

        // Pro type 2 uses a card binder whose style comes from settings, except that a coupon ad
        // without a live sign forces card style 3. The binder supplies its own click views and
        // receives progress in updateButtonAnimation.
        if (adProType == 2) {
            int cardStyleIndex = SettingsManager.getInstance().getDrawAdCardStyle();
            int btnStyleIndex = SettingsManager.getInstance().getDrawAdButtonStyle();

            if (!openAdLiveSign && openAdCoupon) {
                cardStyleIndex = 3;
            }
            adCardStyle = new DrawBinderFactory(cardStyleIndex, itemView, adData).createBinder();
            adCardStyle.setMode(btnStyleIndex);
            adCardStyle.setShowIcon(!openAdLiveSign);
            adCardStyle.start();

            bindClickViews(adData, adCardStyle.getViews(), adCardStyle.getSecondaryViews());
            commLayout.applyLiveStyle();

            commLayout.setMarqueeVisible(adProType != 2);
        } else {
            bindButtonViews(adData);
            bindSourceViews(adData);
            bindBigCard(adData);

            // Area views make a whole region clickable; button views are the specific controls.
            // reportClick later names the clicked area from which view was hit.
            ArrayList areaViews = new ArrayList();

            if (isLiveMode) {
                areaViews.add(adFrame);
            }
            areaViews.add(smallCardLayout);
            areaViews.add(bigCardLayout);
            areaViews.add(shakeView);

            ArrayList buttonViews = new ArrayList();
            // Only the button of the active style is registered; the other style's button is left
            // out.
            buttonViews.add(adStyleType == 1 ? btnLayoutV2 : btnView);
            buttonViews.add(cardBtn);
            buttonViews.add(shakeBtn);
            buttonViews.add(iconView);
            buttonViews.add(titleView);
            buttonViews.add(descView);
            buttonViews.add(sourceLayout);
            buttonViews.add(miniCardBtnLayout);

            bindClickViews(adData, areaViews, buttonViews);
        }
    }

    /**
     * Shows the compliance row only when the ad carries compliance info, telling commLayout to
     * reserve 44 alongside the bottom offset; without info the row is hidden and 0 is passed.
     */
    private void bindComplianceInfo(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        complianceLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_info_layout, "id", "ttdp_compliance_info_layout")), LinearLayout.class, "com.byted.dpsdkx");
        final AdComplianceInfo complianceInfo = adData.getComplianceInfo();
        if (complianceInfo != null) {
            complianceLayout.setVisibility(View.VISIBLE);
            commLayout.setComplianceOffset(DrawFragment.resolveBottomOffset(position2, drawParams.mBottomOffset), 44);
            TextView developerText = (TextView) ZeusTransformUtils.preCheckCast(complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_develop_name_tv, "id", "ttdp_compliance_develop_name_tv")), TextView.class, "com.byted.dpsdkx");
            developerText.setText(complianceInfo.developerName);
            TextView versionText = (TextView) ZeusTransformUtils.preCheckCast(complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_app_version_tv, "id", "ttdp_compliance_app_version_tv")), TextView.class, "com.byted.dpsdkx");
            // The version line is a fixed prefix followed by appVersion.
            versionText.setText("\u7248\u672c\uff1a" + complianceInfo.appVersion);
            TextView functionText = (TextView) ZeusTransformUtils.preCheckCast(complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_function_tv, "id", "ttdp_compliance_function_tv")), TextView.class, "com.byted.dpsdkx");
            View functionDivider = complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_function_divider, "id", "ttdp_compliance_function_divider"));
            // The function link and its divider appear only when a function description URL
            // exists.
            if (!TextUtils.isEmpty(complianceInfo.functionDescUrl)) {
                functionText.setVisibility(View.VISIBLE);
                functionDivider.setVisibility(View.VISIBLE);
                functionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPBrowserActivity.start(complianceInfo.functionDescUrl);
                    }
                });
            } else {
                functionText.setVisibility(View.GONE);
                functionDivider.setVisibility(View.GONE);
            }
            final TextView permissionText = (TextView) ZeusTransformUtils.preCheckCast(complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_permission_tv, "id", "ttdp_compliance_permission_tv")), TextView.class, "com.byted.dpsdkx");
            permissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permissions open as a web page when a URL exists, otherwise as a dialog
                    // listing permissionsMap.
                    if (!TextUtils.isEmpty(complianceInfo.permissionUrl)) {
                        DPBrowserActivity.start(complianceInfo.permissionUrl);
                    } else {
                        PermissionDialog dialog = new PermissionDialog((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(permissionText.getContext(),
                                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                        dialog.setPermissionInfo(complianceInfo.permissionsMap);
                        dialog.show();
                    }
                }
            });
            TextView privacyText = (TextView) ZeusTransformUtils.preCheckCast(complianceLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_compliance_privacy_tv, "id", "ttdp_compliance_privacy_tv")), TextView.class, "com.byted.dpsdkx");
            privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPBrowserActivity.start(complianceInfo.privacyUrl);
                }
            });
        } else {
            complianceLayout.setVisibility(View.GONE);
            commLayout.setComplianceOffset(DrawFragment.resolveBottomOffset(position2, drawParams.mBottomOffset), 0);
        }
    }

    /**
     * The item's own shake flag wins over the global setting. The window and threshold are loaded
     * only when shake is enabled; when it is disabled, updateShakeVisibility returns early, so the
     * older values are not used.
     */
    private void updateTimings() {
        boolean enabled;
        if (drawItem.getShakeEnabled() != null) {
            enabled = drawItem.getShakeEnabled();
        } else {
            enabled = SettingsManager.getInstance().isDrawAdShakeEnabled();
        }
        shakeEnabled = enabled;
        if (enabled) {
            shakeStartTime = SettingsManager.getInstance().getDrawAdShakeStartTime();
            shakeEndTime = SettingsManager.getInstance().getDrawAdShakeEndTime();
            shakeDuration = SettingsManager.getInstance().getDrawAdShakeThreshold();
        }
    }

    /**
     * Reads the button style and the timing pair for that style from settings; the big card show
     * time and btnShowTime are read for both styles.
     */
    private void updateAdConfig() {
        adStyleType = SettingsManager.getInstance().getDrawAdButtonType();
        if (adStyleType == 1) {
            playStartTime = SettingsManager.getInstance().getDrawAdButtonShowTime();
            playEndTime = SettingsManager.getInstance().getDrawAdButtonHighlightTime();
        } else {
            playStartTimeAlt = SettingsManager.getInstance().getDrawAdMiniCardShowTime();
            playEndTimeAlt = SettingsManager.getInstance().getDrawAdMiniCardHighlightTime();
        }
        cardShowTime = SettingsManager.getInstance().getDrawAdLargeCardShowTime();
        btnShowTime = SettingsManager.getInstance().getDrawAdCardMinDuration();
    }

    /**
     * True only when the ad has a custom video with a non-empty URL and settings allow the own
     * player. This one test chooses between the DPPlayerView path and the ad's own view in
     * binding, click type, show, resume and recycle.
     */
    boolean canUseTtPlayer(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (adData == null) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, ad is null");
            return false;
        }
        if (adData.getCustomVideo() == null) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, custom video is null");
            return false;
        }
        if (TextUtils.isEmpty(adData.getCustomVideo().getVideoUrl())) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, custom video url is null");
            return false;
        }
        if (!SettingsManager.getInstance().isDrawAdUseSdkPlayer()) {
            LG.d("DrawHolderAdNativeMix", "mix ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d("DrawHolderAdNativeMix", "mix ad support tt sdk player");
        return true;
    }

    /**
     * With the own player it shows the player, rewinds a reused one, attaches the URL, and starts
     * playback at once when this item is the adapter's current position and isAttached is set;
     * otherwise it binds the ad's own view. renderAd always passes false for isReused.
     */
    void bindVideo(boolean isReused, AdData adData, int position) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (adData == null) {
            return;
        }
        if (canUseTtPlayer(adData)) {
            playerView.setVisibility(View.VISIBLE);
            if (isReused) {
                playerView.rewind();
                playerView.setLooping(false);
            }
            bindVideoPlayer(adData);
            if (listener.getCurrentPosition() == position && isAttached) {
                showEndCard();
            }
        } else {
            bindVideoAd(adData, position);
        }
    }

    /**
     * Finds the shake parts inside shakeLayoutGroup and shows the group; the inner shakeLayout
     * keeps its visibility until toggleShakeCard fades it in.
     */
    private void bindShakeView(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        TextView shakeTip = (TextView) ZeusTransformUtils.preCheckCast(shakeLayoutGroup.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_shake_icon_text, "id", "ttdp_shake_icon_text")), TextView.class, "com.byted.dpsdkx");
        shakeTip.setText(adData.getButtonText());
        shakeIcon = (ImageView) ZeusTransformUtils.preCheckCast(shakeLayoutGroup.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_shake_shake_icon, "id", "ttdp_shake_shake_icon")), ImageView.class, "com.byted.dpsdkx");
        shakeView = (RelativeLayout) ZeusTransformUtils.preCheckCast(shakeLayoutGroup.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_background_shake_view, "id", "ttdp_background_shake_view")), RelativeLayout.class, "com.byted.dpsdkx");
        shakeLayout = (ConstraintLayout) ZeusTransformUtils.preCheckCast(shakeLayoutGroup.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_video_ad_shake_layout, "id", "ttdp_draw_video_ad_shake_layout")), ConstraintLayout.class, "com.byted.dpsdkx");
        shakeLayoutGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Shows overLayout only when the overlay is enabled with a positive delay, and reports that
     * show. Style 0 blocks without a timer, style 1 starts the countdown without blocking, style 2
     * starts it and blocks, and other styles change neither. Example: enabled, delay 5, style 2
     * gives a visible overlay, isShakeBlocked true and a countdown started with 5; when disabled,
     * the delay passed is 0.
     */
    private void updateCardState() {
        if (overLayout == null) {
            return;
        }
        boolean cardEnabled = SettingsManager.getInstance().isDrawAdOverEnabled();

        int cardStyle = SettingsManager.getInstance().getDrawAdOverStyle();

        final int delaySeconds = cardEnabled ? SettingsManager.getInstance().getDrawAdOverDelay() : 0;
        final boolean hasDelay = cardEnabled && delaySeconds > 0;

        overLayout.setVisibility(hasDelay ? View.VISIBLE : View.GONE);
        if (hasDelay) {
            AdEventReporter.getInstance().reportOverlayShow(adContext, drawItem);
        }
        if (cardStyle == 0) {
            isShakeBlocked = true;
        } else if (cardStyle == 1) {
            isShakeBlocked = false;
            drawControlOverlay.start(drawControlListener, cardStyle, delaySeconds);

        } else if (cardStyle == 2) {
            isShakeBlocked = true;
            drawControlOverlay.start(drawControlListener, cardStyle, delaySeconds);
        }
    }

    /**
     * Shows the comm layout, adds the avatar as a button when settings allow, then registers the
     * views with the ad, using adFrame as the container and AdInteractionListener for the
     * callbacks. Nothing is registered without an ad.
     */
    private void bindClickViews(AdData adData, List<View> areaViews, List<View> buttonViews) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        areaViews = (List) ZeusTransformUtils.wrapperContextForParams(areaViews, List.class, "com.byted.dpsdkx");
        buttonViews = (List) ZeusTransformUtils.wrapperContextForParams(buttonViews, List.class, "com.byted.dpsdkx");
        if (adData == null) {
            return;
        }
        showAdComm(adData);

        if (avatarView != null && SettingsManager.getInstance().isDrawAdAvatarClickable()) {
            buttonViews.add(avatarView);
        }
        adData.registerViewForInteraction(adFrame, areaViews, buttonViews, new AdInteractionListener(this, adData));
    }

    /**
     * Maps the clicked view, by identity, to the area name sent with the click report, together
     * with the player type from getClickType.
     */
    void reportClick(View v, AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (v == avatarView) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "avatar");
        } else if (v == sourceLayout) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "card_source");
        } else if (v == shakeView) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "shake_view");
        } else if (v == bigCardLayout || v == cardBtn) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "large_card");
        } else if (v == miniCardBtnLayout || v == btnView) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "mini_card");
        } else if (v == btnLayoutV2) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "learn_more_button");
        } else if (v == adFrame) {
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), "full_screen");
        } else {
            // a click triggered by the shake gesture is reported separately
            if (isCardClickPending) {
                // smallCardLayout, which the shake listener clicks after setting the flag, matches
                // none of the branches above, so its click lands here and one generic report is
                // skipped.
                isCardClickPending = false;
                return;
            }
            AdEventReporter.getInstance().reportClick(adContext, null, false, getClickType(adData), null);
        }
    }

    /**
     * 0 when the own player plays the video, 1 when the ad's own view does.
     */
    final int getClickType(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        return canUseTtPlayer(adData) ? 0 : 1;
    }

    /**
     * Registers the status listener (unregistered in onRecycle) and replaces the content of
     * adFrame with the ad's view. onShow can call this again for the same ad.
     */
    private void bindVideoAd(AdData adData, int position) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (adData == null) {
            return;
        }
        EventBus.getInstance().register(drawEventListener);
        bindVideoListeners(adData, position);
        // adView is kept for detachEmptyView, which searches it for the EmptyView child.
        adView = adData.getAdView();
        if (adView != null) {
            adFrame.removeAllViews();
            adFrame.addView(adView);
        }
    }

    /**
     * Taps on adFrame go to AdToggleClickListener. getCustomVideo is used without a check, because
     * bindVideo calls this only after canUseTtPlayer has passed.
     */
    void bindVideoPlayer(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (adData == null) {
            return;
        }
        adFrame.setOnClickListener(new AdToggleClickListener(this, adData));
        playerView.setVideoListener(videoListener);
        playerView.setLooping(false);
        playerView.setUrl(adData.getCustomVideo().getVideoUrl(), "");
    }

    /**
     * Resets the comm layout, then reloads the music avatar for the current ad.
     */
    final void refreshCommLayout() {
        commLayout.reset();
        if (adData != null) {
            bindMusicAvatar(adData);
        }
    }

    /**
     * Loads the ad icon at 30 dp square, with the default music placeholder, into the comm
     * layout's music image when it has one.
     */
    final void bindMusicAvatar(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (commLayout.getMusicImgView() != null) {
            ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                    "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getIconUrl())
                    .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_music_avatar_default, "drawable", "ttdp_music_avatar_default")).centerCrop()
                    .resize(ScreenUtils.dp2px(30.0f), ScreenUtils.dp2px(30.0f)).into(commLayout.getMusicImgView());
        }
    }

    /**
     * Marks the item active so onRenderStart lets playback continue, clears the play icon and
     * overlay, and starts the video from the player's current state.
     */
    public void showEndCard() {
        isFinished = true;
        isShakeBlocked = false;
        playButton.clearAnimation();
        playButton.setVisibility(View.GONE);
        overLayout.setVisibility(View.GONE);
        refreshCommLayout();
        if (adData != null) {
            showAdComm(adData);
        }
        playerView.setLooping(false);
        playerView.start();
    }

    /**
     * Stops the player, resets the overlay countdown, clears running animations and hides the
     * overlay. With the own player it also resets the staged UI (play flags, cards, shake) and
     * reports a pause, unless one was already reported or reporting is blocked.
     */
    public void resumeVideo() {
        isFinished = false;
        isResumed = true;
        isPlayingReplay = false;
        playerView.stop();
        drawControlOverlay.reset();

        playButton.clearAnimation();
        // btnView and miniCardBtnLayout are assigned together with btnLayoutV2 in bindButtonViews,
        // so this check covers them; in the pro-type-2 path none of them are bound.
        if (btnLayoutV2 != null && bigCardLayout != null) {
            if (adStyleType == 1) {
                btnLayoutV2.clearAnimation();
            } else {
                btnView.clearAnimation();
                miniCardBtnLayout.clearAnimation();
            }
            bigCardLayout.clearAnimation();
        }
        overLayout.setVisibility(View.GONE);

        if (canUseTtPlayer(adData)) {
            resetPlayFlags();
            hideCards();
            resetShakeFlags();
            resetShakeAnimation();
            if (adData != null && adData.getCustomVideo() != null) {
                // Checked before isPaused is set below, so a pause already reported by onInfo is
                // not reported twice.
                if (!isPaused && !isShakeBlocked) {
                    adData.getCustomVideo().reportPause(playedPosition);
                    reportPlayPause(lastPlayPosition, adData.getVideoDuration(), adData);
                }
            }
        }
        // With isResumed also set, a later continue state is not reported until onRenderStart clears
        // isResumed.
        if (!isShakeBlocked) {
            isPaused = true;
        }
    }

    /**
     * Pauses the overlay countdown, clears isFinished so a later render start halts, and sets
     * isPausedByUser so checkResumeState can restart the video. The player is paused only if it is
     * playing.
     */
    public void stopPlayback() {
        drawControlOverlay.pause();
        isFinished = false;
        isPausedByUser = true;
        DPPlayerView player = this.playerView;
        if (player != null && player.isPlaying()) {
            this.playerView.pause();
            playButton.clearAnimation();
        }
    }

    /**
     * Restarts playback only after stopPlayback, with the own player, a countdown that is not
     * paused and no block; the flag is cleared either way. The countdown is resumed afterwards, so
     * the isPaused check sees the state left by stopPlayback.
     */
    public void checkResumeState() {
        if (isPausedByUser && playerView != null) {
            isPausedByUser = false;
            if (!drawControlOverlay.isPaused() && canUseTtPlayer(adData) && !isShakeBlocked) {
                showEndCard();
            }
        }
        if (canUseTtPlayer(adData)) {
            drawControlOverlay.resume();
        }
    }

    /**
     * Lookups are scoped to smallCardLayout because bigCardLayout and overLayout reuse the same
     * ids. The title shows the ad's source, and the icon is loaded at 30 dp square.
     */
    private void bindButtonViews(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        btnLayoutV2 = (LinearLayout) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn_v2, "id", "ttdp_draw_item_video_ad_btn_v2")), LinearLayout.class, "com.byted.dpsdkx");
        TextView learnMoreText = (TextView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn_text_v2, "id", "ttdp_draw_item_video_ad_btn_text_v2")), TextView.class, "com.byted.dpsdkx");
        learnMoreText.setText(adData.getButtonText());
        btnView = (Button) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdkx");
        miniCardBtnLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn_layout, "id", "ttdp_draw_item_video_ad_btn_layout")), RelativeLayout.class, "com.byted.dpsdkx");
        btnView.setText(adData.getButtonText());
        TextView cardTitle = (TextView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdkx");
        cardTitle.setText(adData.getSource());
        TextView descText = (TextView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdkx");
        descText.setText(adData.getDescription());
        ImageView iconImage = (ImageView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdkx");
        ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(iconImage.getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0f), ScreenUtils.dp2px(30.0f)).into(iconImage);
        sourceLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_source_layout, "id", "ttdp_draw_item_video_ad_source_layout")), LinearLayout.class, "com.byted.dpsdkx");
    }

    /**
     * Fills the source row with an at-sign before the source, the description and the ad logo,
     * then shows the small card.
     */
    private void bindSourceViews(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        TextView sourceName = (TextView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_source, "id", "ttdp_draw_item_video_ad_source")), TextView.class, "com.byted.dpsdkx");
        sourceName.setText("@" + adData.getSource());
        TextView sourceDesc = (TextView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc_tv, "id", "ttdp_draw_item_video_ad_desc_tv")), TextView.class, "com.byted.dpsdkx");
        ImageView logoImage = (ImageView) ZeusTransformUtils.preCheckCast(smallCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_logo, "id", "ttdp_draw_item_video_ad_logo")), ImageView.class, "com.byted.dpsdkx");
        sourceDesc.setText(adData.getDescription());
        logoImage.setImageBitmap(adData.getAdLogo());
        smallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the big card's texts and icon and widens the close button's touch area by 10 dp.
     */
    private void bindBigCard(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        cardBtn = (Button) ZeusTransformUtils.preCheckCast(bigCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdkx");
        TextView cardTitle = (TextView) ZeusTransformUtils.preCheckCast(bigCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdkx");
        cardTitle.setText(adData.getSource());
        TextView cardDesc = (TextView) ZeusTransformUtils.preCheckCast(bigCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdkx");
        cardDesc.setText(adData.getDescription());
        ImageView cardIcon = (ImageView) ZeusTransformUtils.preCheckCast(bigCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdkx");
        ImageView closeBtn = (ImageView) ZeusTransformUtils.preCheckCast(bigCardLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_close, "id", "ttdp_draw_item_video_ad_close")), ImageView.class, "com.byted.dpsdkx");
        ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(cardIcon.getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0f), ScreenUtils.dp2px(30.0f)).into(cardIcon);
        ScreenUtils.expandTouchArea(closeBtn, ScreenUtils.dp2px(10.0f));
        // Closing brings back the style's button and the source row, hides the big card and shows
        // the marquee; cardClosed keeps updateButtonAnimation from reopening the card.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawVideoAdHolder3.this.cardClosed = true;
                if (adStyleType == 1) {
                    btnLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    miniCardBtnLayout.setVisibility(View.VISIBLE);
                }
                sourceLayout.setVisibility(View.VISIBLE);
                bigCardLayout.setVisibility(View.GONE);
                commLayout.setMarqueeVisible(true);
            }
        });
        cardBtn.setText(adData.getButtonText());
    }

    /**
     * Binds the card inside overLayout with the ad title rather than the source, plus description,
     * icon and button text. A tap on overLayout, or the countdown's performClick, runs
     * AdCloseClickListener with this position.
     */
    private void bindSmallCard(AdData adData, int position) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        TextView cardTitle = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdkx");
        cardTitle.setText(adData.getTitle());
        TextView cardDesc = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdkx");
        cardDesc.setText(adData.getDescription());
        shakeBtn = (Button) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn")), Button.class, "com.byted.dpsdkx");
        iconView = (ImageView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdkx");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdkx");
        descView = (TextView) ZeusTransformUtils.preCheckCast(overLayout.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdkx");
        ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(iconView.getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(adData.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0f), ScreenUtils.dp2px(30.0f)).into(iconView);
        overLayout.setOnClickListener(new AdCloseClickListener(this, adData, position));
        shakeBtn.setText(adData.getButtonText());
    }

    private void bindVideoListeners(AdData adData, final int position) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        if (adData == null) {
            return;
        }
        adData.setVideoListener(new AdPlayStateListener(this, adData, position));
        adData.setVideoListener(new AdPlayCompleteListener(this, adData));
    }

    /**
     * Each stage runs once per binding, guarded by its flag, and pro type 2 defers to adCardStyle.
     * A video shorter than btnShowTime shows the blue button at once. Otherwise, with the style-0
     * defaults of 5000, 7000 and 12000, progress 6000 fades in the mini card, 8000 fades the
     * button to blue, and 12000 shows the big card and hides button and source unless the card was
     * closed.
     */
    void updateButtonAnimation(long currentTime, long duration) {
        long time;
        if (adProType == 2) {
            adCardStyle.updateProgress(currentTime, duration);
            return;
        }
        if (duration < btnShowTime) {
            if (isBtnAnimating) {
                return;
            }
            isBtnAnimating = true;
            if (adStyleType == 1) {
                btnLayoutV2.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
                btnLayoutV2.setVisibility(View.VISIBLE);
            } else {
                btnView.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
                btnView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (adStyleType == 1) {
            time = playStartTime;
        } else {
            time = playStartTimeAlt;
        }
        long time2 = adStyleType == 1 ? playEndTime : playEndTimeAlt;
        if (currentTime >= time && currentTime < time2) {
            if (isBtnAnimated) {
                return;
            }
            isBtnAnimated = true;
            if (adStyleType == 1) {
                btnLayoutV2.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark, "drawable", "ttdp_draw_item_video_ad_btn_bg_dark"));
                // With a start time of 0 the style-1 button appears without a fade.
                if (time != 0L) {
                    btnLayoutV2.startAnimation(createFadeAnimation(false, null));
                }
                btnLayoutV2.setVisibility(View.VISIBLE);
            } else {
                btnView.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg, "drawable", "ttdp_draw_item_video_ad_btn_bg"));
                miniCardBtnLayout.startAnimation(createFadeAnimation(false, null));
                miniCardBtnLayout.setVisibility(View.VISIBLE);
            }
        } else if (currentTime >= time2 && currentTime < cardShowTime) {
            // This stage shares isBtnAnimating with the short-video branch above, so at most one
            // of the two runs per binding.
            if (isBtnAnimating) {
                return;
            }
            isBtnAnimating = true;
            if (adStyleType == 1) {
                btnLayoutV2.startAnimation(createFadeAnimation(false, null));
                btnLayoutV2.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
            } else {
                btnView.startAnimation(createFadeAnimation(false, null));
                btnView.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
            }
        } else if (currentTime >= cardShowTime && !cardClosed) {
            if (isCardAnimated) {
                return;
            }
            isCardAnimated = true;
            bigCardLayout.startAnimation(createFadeAnimation(false, null));
            bigCardLayout.setVisibility(View.VISIBLE);
            if (adStyleType == 1) {
                btnLayoutV2.setVisibility(View.GONE);
            } else {
                miniCardBtnLayout.setVisibility(View.GONE);
            }
            sourceLayout.setVisibility(View.GONE);
            commLayout.setMarqueeVisible(false);
        }
    }

    /**
     * Skips videos shorter than the shake start and disabled shake. With the defaults 3000 and
     * 5000 on a 10000 ms video, the card appears at 3000 and hides from 5000; isShakeShown stops
     * it from returning within the binding.
     */
    void updateShakeVisibility(Long currentTime, Long duration) {
        if (duration < shakeStartTime || !shakeEnabled) {
            return;
        }
        if (currentTime >= shakeStartTime && currentTime < shakeEndTime) {
            if (isShakeVisible || isShakeShown) {
                return;
            }
            toggleShakeCard(true);
        } else if (currentTime >= shakeEndTime) {
            if (!isShakeVisible) {
                return;
            }
            toggleShakeCard(false);
        }
    }

    /**
     * Does nothing when the state is unchanged. Showing fades the card in, then makes it visible,
     * reports it and starts the icon wobble, while shake detection starts at once with
     * shakeDuration. Hiding cancels the wobble, fades the card out and stops and releases
     * ShakeManager.
     */
    private void toggleShakeCard(Boolean show) {
        if (show == isShakeVisible) {
            return;
        }
        isShakeVisible = show;
        if (show) {
            isShakeShown = true;
            shakeLayout.startAnimation(createFadeAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    shakeLayout.setVisibility(View.VISIBLE);
                    AdEventReporter.getInstance().reportShakeShow(adContext, drawItem);
                    // 启动摇晃动画
                    createRotateAnimator(shakeIcon).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            }));

            // The shake listener is created once and reused. A detected shake clicks
            // smallCardLayout as an ad click, reports a shake click and shuts the shake UI down.
            if (countdownTask == null) {
                countdownTask = new ShakeManager.ShakeListener() {

                    @Override
                    public void onShake() {
                        isCardClickPending = true;
                        smallCardLayout.performClick();

                        AdEventReporter.getInstance().reportShakeClick(adContext, drawItem, true);
                        resetShakeAnimation();
                    }
                };
            }
            ShakeManager.getInstance().prepare();
            ShakeManager.getInstance().start(countdownTask, shakeDuration);
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            shakeLayout.clearAnimation();
            shakeLayout.startAnimation(createFadeAnimation(true, new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    shakeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            }));

            ShakeManager.getInstance().stop();
            ShakeManager.getInstance().release();
        }
    }

    /**
     * A 500 ms alpha fade with acceleration; hide=true goes from opaque to transparent. Final
     * visibility is left to the caller or the listener.
     */
    private Animation createFadeAnimation(Boolean hide, Animation.AnimationListener animationListener) {
        animationListener = (Animation.AnimationListener) ZeusTransformUtils.wrapperContextForParams(animationListener, Animation.AnimationListener.class, "com.byted.dpsdkx");
        AlphaAnimation fadeAnimation = hide ? new AlphaAnimation(1.0f, 0.0f) : new AlphaAnimation(0.0f, 1.0f);
        if (animationListener != null) {
            fadeAnimation.setAnimationListener(animationListener);
        }
        fadeAnimation.setDuration(500);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        return fadeAnimation;
    }

    /**
     * Built once and bound to the first target; later calls return the same animator. It swings
     * the rotation through 0, 45, 0, -45 and 0 degrees over 1000 ms and repeats without end, so
     * hiding the card must cancel it.
     */
    private Animator createRotateAnimator(View target) {
        // 创建动画
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", new float[]{0F, 45F, 0F, -45F, 0F});
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        return rotateAnimator;
    }

    /**
     * A cached 150 ms shrink from 1.5x to normal size around the centre, kept after it ends; used
     * when the play button appears.
     */
    final Animation getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration((long) 150);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return scaleAnimation;
    }

    /**
     * Puts back the EmptyView removed by detachEmptyView by removing and re-adding it on the same
     * parent; any exception is swallowed.
     */
    public void reattachEmptyView() {
        try {
            if (emptyParent != null && emptyView != null) {
                emptyParent.removeView(emptyView);
                emptyParent.addView(emptyView);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Finds the EmptyView inside adView, records its parent and removes it; reattachEmptyView in
     * onShow undoes this. Returns quietly without an ad or a match, and any exception is
     * swallowed. An earlier emptyParent is kept when the new parent is not a ViewGroup.
     */
    public void detachEmptyView() {
        if (adData == null) {
            return;
        }
        try {
            emptyView = findEmptyView(adView);
            if (emptyView == null) {
                return;
            }
            ViewParent parent = emptyView.getParent();
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                emptyParent = (ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.byted.dpsdkx");
            }
            if (emptyParent != null && emptyView != null) {
                emptyParent.removeView(emptyView);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * The null checks are needed because these views are bound only outside the pro-type-2 path.
     */
    final void hideCards() {
        if (bigCardLayout != null) {
            bigCardLayout.setVisibility(View.GONE);
        }
        if (miniCardBtnLayout != null) {
            miniCardBtnLayout.setVisibility(View.GONE);
        }
        if (btnLayoutV2 != null) {
            btnLayoutV2.setVisibility(View.GONE);
        }
        if (sourceLayout != null) {
            sourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without sourceLayout (pro type 2, or before bindButtonViews) only the comm layout is shown.
     * A video shorter than btnShowTime, say 10000 ms against 14000, gets the style's blue button
     * and the source row at once; longer videos get only the source row and leave the button to
     * updateButtonAnimation.
     */
    final void showAdComm(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        commLayout.setVisibility(View.VISIBLE);
        commLayout.setMarqueeVisible(adProType != 2);
        if (sourceLayout == null) {
            return;
        }
        if (adProType != 2) {
            if (adData.getVideoDuration() < btnShowTime) {
                if (adStyleType == 1) {
                    btnLayoutV2.setVisibility(View.VISIBLE);
                } else {
                    miniCardBtnLayout.setVisibility(View.VISIBLE);
                }
                sourceLayout.setVisibility(View.VISIBLE);
                if (adStyleType == 1) {
                    btnLayoutV2.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
                } else {
                    btnView.setBackgroundResource(ZeusTransformUtils.mapRes(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue, "drawable", "ttdp_draw_item_video_ad_btn_bg_blue"));
                }
            } else {
                sourceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets every updateButtonAnimation stage run again.
     */
    final void resetPlayFlags() {
        isCardAnimated = false;
        isBtnAnimating = false;
        isBtnAnimated = false;
    }

    /**
     * Leaves isShakeShown set, so a shake card that was already shown does not return until
     * rebindData.
     */
    final void resetShakeFlags() {
        isShakeVisible = false;
        isCardClickPending = false;
    }

    /**
     * Stops shake detection, cancels the wobble and hides the card at once, without a fade.
     */
    final void resetShakeAnimation() {
        ShakeManager.getInstance().stop();
        ShakeManager.getInstance().release();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (shakeLayout != null) {
            shakeLayout.clearAnimation();
            shakeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers with DrawRegistry and re-arms the overlay report. The own player starts through
     * showEndCard; otherwise a blocked item gets its comm layout and ad view rebound before the
     * block is cleared, and the EmptyView is put back.
     */
    @Override
    public void onShow() {
        super.onShow();
        DrawRegistry.getInstance().register(this);
        isAttached = true;
        isShownReported = false;
        if (canUseTtPlayer(adData)) {
            showEndCard();
        } else {
            if (isShakeBlocked) {
                refreshCommLayout();
                if (adData != null) {
                    showAdComm(adData);
                }
                bindVideoAd(adData, position);
                isShakeBlocked = false;
            }
            reattachEmptyView();
        }
    }

    /**
     * Sets isAttached and lets checkResumeState restart playback that stopPlayback paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isAttached = true;
        checkResumeState();
    }

    /**
     * Clears isAttached and pauses playback through stopPlayback.
     */
    @Override
    public void onHide() {
        super.onHide();
        isAttached = false;
        stopPlayback();
    }

    /**
     * Unregisters from DrawRegistry and clears isAttached; the own player is reset through
     * resumeVideo, while with the ad's own view its EmptyView is removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        DrawRegistry.getInstance().unregister(this);
        isAttached = false;
        if (!canUseTtPlayer(adData)) {
            detachEmptyView();
        } else {
            resumeVideo();
        }
    }

    /**
     * Sends one overlay report per show while overLayout is on screen: a visible report, or a
     * close report carrying isReportPending, which is then cleared.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!isShownReported && overLayout != null && overLayout.isShown()) {
            if (visible) {
                AdEventReporter.getInstance().reportOverlayVisible(adContext, drawItem);
            } else {
                AdEventReporter.getInstance().reportOverlayClose(adContext, drawItem, isReportPending);
                isReportPending = false;
            }
            isShownReported = true;
        }
    }

    /**
     * The value passed as playStart is the video duration, and it is stored with putDuration.
     */
    void reportPlayStart(long playStart, AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        AdEventReporter.getInstance().reportVideoStart(adContext, drawItem.getGroupId(), true, getClickType(adData));
        IDPAdListener l = getAdListener();
        if (l != null) {
            Map<String,Object> map = buildReportMap();
            AdEventUtils.putDuration(playStart, map);
            l.onDPAdPlayStart(map);
        }
    }

    /**
     * playedDuration is stored as the position and playStart as the duration; onInfo and
     * resumeVideo pass the latest position and the video duration.
     */
    void reportPlayPause(long playedDuration, long playStart, AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        AdEventReporter.getInstance().reportVideoPause(adContext, drawItem.getGroupId(), true, getClickType(adData));
        IDPAdListener l = getAdListener();
        if (l != null) {
            Map<String,Object> map = buildReportMap();
            AdEventUtils.putDuration(playStart, map);
            AdEventUtils.putPosition(playedDuration, map);
            l.onDPAdPlayPause( map);
        }
    }

    /**
     * Carries no duration or position, only the common fields and the ad's extras.
     */
    final void reportPlayContinue(AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        AdEventReporter.getInstance().reportVideoContinue(adContext, drawItem.getGroupId(), true, getClickType(adData));
        IDPAdListener l = getAdListener();
        if (l != null) {
         Map<String,Object> map = buildReportMap();
            l.onDPAdPlayContinue(map);
        }
    }

    void reportPlayComplete(long playStart, AdData adData) {
        adData = (AdData) ZeusTransformUtils.wrapperContextForParams(adData, AdData.class, "com.byted.dpsdkx");
        AdEventReporter.getInstance().reportVideoComplete(adContext, drawItem.getGroupId(), true, getClickType(adData));
        IDPAdListener l = getAdListener();
        if (l != null) {
            Map<String,Object> map = buildReportMap();
            AdEventUtils.putDuration(playStart,map);
            l.onDPAdPlayComplete( map);
        }
    }

    /**
     * Common fields go in first, then the ad's extras, so an extra with the same key overwrites
     * the common value. Without an ad slot or an ad, the map is empty.
     */
    final Map<String, Object> buildReportMap() {
        Map<String,Object> map = new HashMap<>();
        if (adContext != null && adData != null) {
            AdEventUtils.fillCommon(map, adContext, adData, drawItem);
            Map<String, Object> adExtras = adData.getExtraInfo();
            if (adExtras != null) {
                map.putAll(adExtras);
            }
        }
        return map;
    }

    /**
     * Looks up the listener registered under the slot's code id; null when the map or the slot is
     * absent or nothing is registered under that id.
     */
    final IDPAdListener getAdListener() {
        if (AdManager.getInstance().listenerMap == null || adContext == null) {
            return null;
        }
        return (IDPAdListener) ZeusTransformUtils.preCheckCast(AdManager.getInstance().listenerMap.get(adContext.getCodeId()), IDPAdListener.class, "com.byted.dpsdkx");
    }

    @Override
    public boolean isDisabled() {
        return super.isDisabled();
    }

    /**
     * Order matters: unregistering and setting isDetached first drops late loads; the timer, bus
     * and shake UI stop next; the break is reported while adData still exists; then the player is
     * released and adData is destroyed and nulled, so the next rebind requests a new ad.
     */
    @Override
    public void onRecycle() {
        DrawRegistry.getInstance().unregister(this);
        isDetached = true;
        isPaused = false;
        playCount = 0;
        if (adFrame != null) {
            adFrame.removeAllViews();
        }
        drawControlOverlay.release();
        EventBus.getInstance().unregister(drawEventListener);
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (overLayout != null) {
            overLayout.setVisibility(View.GONE);
        }
        hideCards();
        resetShakeAnimation();
        // A break is reported only for the own player after it was prepared, and not while
        // reporting is blocked.
        if (isVideoEnded && !isShakeBlocked && canUseTtPlayer(adData)) {
            if (adData != null && adData.getCustomVideo() != null) {
                adData.getCustomVideo().reportBreak(playedPosition);
            }
        }
        if (playerView != null) {
            playerView.setVideoListener(null);
            playerView.release();
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (commLayout != null) {
            commLayout.release();
        }
    }

    /**
     * Starts playback and hides the play button when the item is attached and not already playing.
     */
    @Override
    public void onScreenHidden() {
        if (!playerView.isPlaying() && isAttached) {
            playButton.clearAnimation();
            playButton.setVisibility(View.GONE);
            playerView.start();
        }
    }

    /**
     * Pauses a playing video and shows the play button with its scale-in animation.
     */
    @Override
    public void onScreenShown() {
        if (playerView.isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.startAnimation(getScaleAnimation());
            playerView.pause();
        }
    }

    /**
     * Pauses the player without touching the play button or any flags.
     */
    @Override
    public void onBackgroundPause() {
        if (playerView.isPlaying()) {
            playerView.pause();
        }
    }

    @Override
    public void onVisibilityUpdate() {
    }

    @Override
    public void onProgress(long currentTime, int l) {
        super.onProgress(currentTime, l);
    }

    /**
     * Only caches views through bindData; no ad is loaded here.
     */
    @Override
    public void bindHolder(Object data, int position, View view) {
        bindData((FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx"), position, view);
    }

    /**
     * Routes to rebindData, the only caller of loadAd.
     */
    @Override
    public void bindHolderWithReuse(boolean isReused, Object data, int position, View view) {
        rebindData(isReused, (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx"), position, view);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
