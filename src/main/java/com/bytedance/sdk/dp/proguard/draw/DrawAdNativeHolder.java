/*
 * Binds one native video ad into a page of a vertical draw feed and runs its playback, timed
 * cards, shake prompt and event reporting. bindHolder looks up the views, then bindHolderWithReuse
 * resets per-item flags and calls bindAd, which obtains an AdData and fills the small card, big
 * card, end overlay, shake prompt and compliance strip. If supportSdkPlayer accepts the ad, its
 * video URL plays in the holder's own DPPlayerView, and progress callbacks in videoListener drive
 * the card stages and the shake window using times from SettingsManager. Otherwise the ad SDK's
 * own view is placed in playerFrame. Visibility hooks map to startPlay, pausePlay, resumePlay and
 * stopPlay, and onRecycle releases the player, the ad, the countdown and the shake sensor.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.bytedance.sdk.dp.core.vod.VideoListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.ad.AdComplianceInfo;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.StatusInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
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
 * 信息流广告
 */
public class DrawAdNativeHolder extends BaseDrawHolder<AdItem> implements DrawRegistry.DrawRegistryListener {

    /**
     * Adapter position of the bound item; compared with StatusInfo.getCount() in actionListener
     * and captured by the click and action callbacks.
     */
    private int position;
    /**
     * Display style read from settings in initButtonSettings; 1 selects the learnMoreLayout button
     * with the dark timings, and any other value selects btnPlay/btnLayout with the blue timings.
     */
    private int styleType = 0;
    /**
     * Playback-time thresholds in milliseconds of video progress, compared against onProgress
     * times in updateButtonState. With these defaults and a style other than 1, a 30000 ms ad
     * fades its button in at 5000, turns it blue at 7000 and shows the big card at 12000. These
     * values are overwritten from settings on every bind, but only the pair for the current style
     * is reloaded.
     */
    private long darkStartTime = 0;
    private long darkEndTime = 7000;
    private long blueStartTime = 5000;
    private long blueEndTime = 7000;
    private long cardShowTime = 12000;
    private long btnShowTime = 14000;

    /**
     * Shake prompt window in progress milliseconds. The start, end and interval values are
     * reloaded only when shaking is enabled, so a disabled item keeps the previous values. The
     * interval is passed to ShakeManager.register.
     */
    private boolean shakeEnabled = false;
    private long shakeStartTime = 3000;
    private long shakeEndTime = 5000;
    private int shakeIntervalMs = 16;

    /**
     * Highest progress seen since the bind; it is the value handed to the play listener on pause,
     * detach and mid-play error. onComplete sets it to the full ad duration.
     */
    private long maxProgress;
    /**
     * Most recent progress, reported as the position in pause events; unlike maxProgress it can go
     * down.
     */
    private long pauseProgress;
    /**
     * True from the player's onStart until stopPlay; onError uses it to choose
     * onErrorAt(maxProgress) over onError.
     */
    private boolean playing;
    /**
     * Set by showOverLayout according to the end-overlay mode and cleared by startPlay and
     * onStart. While set, it suppresses pause reports, the paused flag and resumePlay's restart.
     */
    boolean skipped;
    /**
     * When true, registerClickViews adds the whole player frame as an ad click view, reported as
     * "full_screen".
     */
    boolean bottomOffsetFlag = false;
    /**
     * Set by pausePlay and consumed by resumePlay, so a resume only restarts playback after a
     * preceding pause.
     */
    private volatile boolean resumeAfterDetach;
    boolean paused;
    /**
     * Set by stopPlay and cleared by the player's onStart; while set, the continue branch of
     * onInfo is ignored.
     */
    private boolean pendingResume;
    /**
     * Whether this page is currently shown; startPlay is triggered from bindPlayer and the overlay
     * click only when it is true.
     */
    private boolean visibleToUser = false;
    /**
     * One-shot guards for the stages of updateButtonState so each stage's animation runs once per
     * bind; resetButtonState clears all three. midShown guards both the short-ad branch and the
     * blue-button stage.
     */
    private boolean midShown;
    private boolean lateShown;
    private boolean endShown;
    /**
     * Ensures the shake prompt is shown at most once per bind; it is cleared only in
     * bindHolderWithReuse, not by resetShakeState.
     */
    private boolean shakeShown = false;
    /**
     * Current shown state of the shake prompt, used by setShakeVisible to ignore repeated
     * requests.
     */
    private boolean shakeVisible = false;
    /**
     * Set just before a shake triggers a click on the small card, so reportClick skips exactly one
     * unlabeled click report for it.
     */
    private boolean shakeClickPending = false;
    /**
     * Set when the user closes the big card; keeps updateButtonState from bringing the card back
     * for the rest of this bind.
     */
    boolean closedByUser;
    /**
     * Kept across rebinds when non-null; bindAd fetches a new ad only after onRecycle has released
     * and cleared it.
     */
    AdData adData;
    /**
     * Set in onPrepared and onStart; onRecycle reports onDetach to the play listener only if
     * playback had begun.
     */
    volatile boolean playStarted;
    /**
     * Set by startPlay and cleared by stopPlay and pausePlay; if the player's onStart arrives
     * while this is false, the player is stopped immediately.
     */
    private boolean attached;
    boolean rebindNeeded;
    int playCount;
    /**
     * Created lazily by getRotateAnimator and bound to the first view passed to it; cancelled
     * whenever the shake prompt hides or is stopped.
     */
    private ValueAnimator rotateAnimator;
    private Animation scaleAnimation;
    /**
     * Parent and child remembered by removeEmptyView so restoreEmptyView can put the "EmptyView"
     * child back under the same parent.
     */
    private ViewGroup cachedParent;
    private View shakeViewCached;
    /**
     * View returned by the ad SDK for ads that do not use the holder's own player; it is placed in
     * playerFrame and searched for the "EmptyView" child.
     */
    private View adView;

    ImageView playIcon;
    private ImageView coverView;
    DPPlayerView playerView;
    private FrameLayout playerFrame;
    DPDrawAdCommLayout commLayout;
    private RelativeLayout controlLayout;
    private ViewGroup smallCardLayout;
    private ViewGroup bigCardLayout;
    FrameLayout overLayout;
    private ViewGroup shakeContainer;
    private LinearLayout complianceLayout;
    private Button btnPlay;
    private Button btnLarge;
    private Button btnOver;
    private ImageView iconOver;
    private ImageView iconShake;
    private TextView titleOver;
    private TextView descOver;
    private RelativeLayout btnLayout;
    private LinearLayout sourceLayout;
    private DPCircleImage avatarView;
    private ShakeManager.ShakeListener shakeListener;
    /**
     * Drives the end-overlay countdown started by showOverLayout; paused and resumed with playback
     * and released in onRecycle.
     */
    private final AdCountdownHelper countdownHelper = new AdCountdownHelper();

    AdItem itemData;
    int drawPosition;
    AdSlot adScene;
    DrawAdapter.Listener drawCallback;
    private DPWidgetDrawParams drawParams;
    private LinearLayout learnMoreLayout;
    private ConstraintLayout shakeLayout;
    RelativeLayout shakeBackgroundLayout;

    /**
     * Countdown callback: the timed click goes through overLayout's own click listener (replay
     * plus click report), and finishing notifies the feed adapter.
     */
    private final AdCountdownHelper.Callback clickCallback = new AdCountdownHelper.Callback() {
        @Override
        public void onPerformClick() {
            if (overLayout != null) {
                overLayout.performClick();
            }
        }

        @Override
        public void onFinish() {
            if (drawCallback != null) {
                drawCallback.onCountdownFinish(true);
            }
        }
    };

    /**
     * drawPosition selects the bottom offset through DrawFragment.resolveBottomOffset and, in the
     * video callbacks, picks LuckInfo.sGridAdListener for the values 1 and 11 and sDrawAdListener
     * for every other value.
     */
    DrawAdNativeHolder(int drawPosition, AdSlot adScene, DrawAdapter.Listener callback, DPWidgetDrawParams drawParams) {
        this.drawPosition = drawPosition;
        this.adScene = adScene;
        this.drawCallback = callback;
        this.drawParams = drawParams;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video_ad_native;
    }

    /**
     * Resets the play counters and looks up every view field; bindHolderWithReuse relies on these
     * fields being set and does not look them up again.
     */
    @Override
    public void bindHolder(AdItem object, int position, View convertView) {
        itemData = object;
        this.position = position;
        playCount = 0;
        maxProgress = 0;
        attached = false;
        playStarted = false;

        // init view
        playIcon = convertView.findViewById(R.id.ttdp_draw_item_video_ad_play);
        coverView = convertView.findViewById(R.id.ttdp_draw_item_video_ad_cover);
        playerView = convertView.findViewById(R.id.ttdp_draw_item_ad_player);
        playerFrame = convertView.findViewById(R.id.ttdp_draw_item_ad_frame);
        commLayout = convertView.findViewById(R.id.ttdp_draw_item_ad_comm_layout);
        controlLayout = convertView.findViewById(R.id.ttdp_draw_item_ad_control_layout);
        smallCardLayout = convertView.findViewById(R.id.ttdp_draw_item_video_ad_small_card_layout);
        bigCardLayout = convertView.findViewById(R.id.ttdp_draw_item_video_ad_big_card_layout);
        overLayout = convertView.findViewById(R.id.ttdp_draw_item_video_ad_over_layout);
        shakeContainer = convertView.findViewById(R.id.ttdp_draw_item_video_ad_shake_layout);
    }

    @Override
    public void bindHolderWithReuse(boolean requestData, AdItem object, int position, View convertView) {
        // Resets the player only when new data was requested; a plain rebind keeps the player's
        // current state.
        if (requestData) {
            playerView.reset();
        }

        itemData = object;
        this.position = position;
        playCount = 0;
        maxProgress = 0;
        attached = false;
        playStarted = false;
        closedByUser = false;
        shakeShown = false;

        // Clears the card-stage and shake guards so a reused holder replays the timed transitions
        // for the new item.
        resetButtonState();
        resetShakeState();

        // init view
        int offset = DrawFragment.resolveBottomOffset(drawPosition, drawParams.mBottomOffset);
        commLayout.setBottomOffset(offset);
        commLayout.setClickDrawListener(drawCallback);
        bottomOffsetFlag = SettingsManager.getInstance().isBottomOffsetEnabled();
        bindAd(position);
    }

    /**
     * Does nothing when no ad is bound yet, so an activity attached before bindAd finds an ad is
     * not forwarded.
     */
    @Override
    public void bindActivity(Activity activity, AdData.AdActionCallback callback) {
        if (adData != null) {
            adData.attachActivity(activity, callback);
        }
    }

    /**
     * Loads the ad icon as a 30 dp circular avatar, then the same icon into the music image slot
     * of commLayout.
     */
    private void bindAvatar(AdData ad) {
        avatarView = commLayout.getAvatarView();
        if (avatarView != null) {
            ImageLoader.with(InnerManager.getContext()).load(ad.getIconUrl())
                .placeholder(R.drawable.ttdp_head).circleCrop()
                .resize(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(avatarView);
        }
        loadMusicImage(ad);
    }

    /**
     * Settings are loaded before any binding because showSmallCard, the card binders and
     * registerClickViews read styleType and btnShowTime. If no ad is available, the method returns
     * after the settings step and leaves the card views as they were.
     */
    private void bindAd(int position) {
        initViews();
        initButtonSettings();
        initShakeSettings();
        // get ad data
        AdData ad = adData;
        if (ad == null) {
            ad = AdManager.getInstance().getAd(adScene);
            if (ad == null) {
                return;
            }
        }
        adData = ad;

        // update view
        bindAvatar(ad);

        bindSmallCard(ad);
        bindSmallCardSource(ad);
        bindBigCard(ad);

        bindOverLayout(ad, position);
        bindShakeLayout(ad);

        // bindCompliance receives adData, which at this point is the same object as ad.
        bindCompliance(adData);
        // The player path is chosen before click registration, and registerClickViews runs last
        // because it needs btnPlay, btnLarge, the overlay views and shakeBackgroundLayout assigned
        // by the binders above.
        bindPlayer(false, ad, position);
        registerClickViews(ad, position);
    }

    /**
     * Converts the resolved bottom offset from dp to pixels and clamps it to the range from zero
     * to half the screen height. For example, 60 dp at density 3 gives 180 px, which is kept on a
     * 2400 px screen whose cap is 1200.
     */
    private void initViews(){
        int offset = ScreenUtils.dp2px(DrawFragment.resolveBottomOffset(drawPosition, drawParams.mBottomOffset));
        if (offset < 0) {
            offset = 0;
        }
        offset = Math.min(offset, ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) controlLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = offset;
        controlLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Shows the compliance strip and tells commLayout to reserve 44 extra units above the bottom
     * offset when the ad carries compliance info; otherwise hides the strip and reserves 0.
     */
    private void bindCompliance(AdData adData){
        complianceLayout = (LinearLayout) findView(R.id.ttdp_compliance_info_layout);
        final AdComplianceInfo info = adData.getComplianceInfo();
        if (info != null) {
            complianceLayout.setVisibility(View.VISIBLE);
            commLayout.setComplianceOffset(DrawFragment.resolveBottomOffset(drawPosition, drawParams.mBottomOffset), 44);
            TextView developTv = complianceLayout.findViewById(R.id.ttdp_compliance_develop_name_tv);
            developTv.setText(info.developerName);
            TextView versionTv = complianceLayout.findViewById(R.id.ttdp_compliance_app_version_tv);
            versionTv.setText("版本：" + info.versionName);
            TextView functionTv = complianceLayout.findViewById(R.id.ttdp_compliance_function_tv);
            View functionDivider = complianceLayout.findViewById(R.id.ttdp_compliance_function_divider);
            // The function link and its divider appear only when a function URL exists; the
            // permission link always appears and falls back to a dialog listing permissionList
            // when no permission URL is given.
            if (!TextUtils.isEmpty(info.functionUrl)) {
                functionTv.setVisibility(View.VISIBLE);
                functionDivider.setVisibility(View.VISIBLE);
                functionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPBrowserActivity.open(info.functionUrl);
                    }
                });
            } else {
                functionTv.setVisibility(View.GONE);
                functionDivider.setVisibility(View.GONE);
            }
            TextView permissionTv = complianceLayout.findViewById(R.id.ttdp_compliance_permission_tv);
            permissionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(info.permissionUrl)) {
                        DPBrowserActivity.open(info.permissionUrl);
                    } else {
                        ComplianceDialog dialog = new ComplianceDialog(permissionTv.getContext());
                        dialog.setPermissionList(info.permissionList);
                        dialog.show();
                    }
                }
            });
            TextView policyTv = complianceLayout.findViewById(R.id.ttdp_compliance_privacy_tv);
            policyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPBrowserActivity.open(info.privacyUrl);
                }
            });
        } else {
            complianceLayout.setVisibility(View.GONE);
            commLayout.setComplianceOffset(DrawFragment.resolveBottomOffset(drawPosition, drawParams.mBottomOffset), 0);
        }
    }

    /**
     * Reads the display style and then only the start and end times for that style; the card and
     * button thresholds are read for both styles.
     */
    private void initButtonSettings() {
        styleType = SettingsManager.getInstance().getDisplayStyle();
        if (styleType == 1) {
            darkStartTime = SettingsManager.getInstance().getDarkStartTime();
            darkEndTime = SettingsManager.getInstance().getDarkEndTime();
        } else {
            blueStartTime = SettingsManager.getInstance().getBlueStartTime();
            blueEndTime = SettingsManager.getInstance().getBlueEndTime();
        }

        cardShowTime = SettingsManager.getInstance().getCardShowTime();
        btnShowTime = SettingsManager.getInstance().getBtnShowTime();
    }

    /**
     * A non-null per-item override takes precedence over the global shake setting; the override
     * getter is read twice, once for the null check and once for the value.
     */
    private void initShakeSettings() {
        shakeEnabled = itemData.getShakeOverride() != null ? itemData.getShakeOverride() : SettingsManager.getInstance().isShakeEnabled();
        if (shakeEnabled) {
            shakeStartTime = SettingsManager.getInstance().getShakeStartTime();
            shakeEndTime = SettingsManager.getInstance().getShakeEndTime();
            shakeIntervalMs = SettingsManager.getInstance().getShakeIntervalMs();
        }
    }

    /**
     * Decides between the holder's own player and the ad SDK's view. It returns true only when the
     * ad exists, has a play listener, that listener gives a non-empty URL and the settings enable
     * the player; it is re-evaluated at each lifecycle step, so a settings change takes effect on
     * the next call.
     */
    final boolean supportSdkPlayer(AdData adData) {
        if (adData == null) {
            LG.d("DrawHolderAdNative", "ad not support tt sdk player, ad is null");
            return false;
        }
        if (adData.getPlayListener() == null) {
           LG.d("DrawHolderAdNative", "ad not support tt sdk player, custom video is null");
           return false;
        }
        if (TextUtils.isEmpty(adData.getPlayListener().getUrl())) {
           LG.d("DrawHolderAdNative", "ad not support tt sdk player, custom video url is null");
           return false;
        }
        boolean ttSdkPlayer = SettingsManager.getInstance().isTtSdkPlayerEnabled();
        if (!ttSdkPlayer) {
            LG.d("DrawHolderAdNative", "ad not support tt sdk player, setting is ad sdk player");
            return false;
        }
        LG.d("DrawHolderAdNative", "ad support tt sdk player");
        return true;
    }

    /**
     * With replay the player is rewound first. Autostart happens only if the feed's current page
     * is this position and the page is visible; otherwise onShow starts playback later.
     */
    private void bindPlayer(boolean replay, AdData ad, int position) {
        if (ad == null) return;
        if (supportSdkPlayer(ad)) {
            playerView.setVisibility(View.VISIBLE);
            if (replay) {
                playerView.rewind();
                playerView.setLooping(false);
            }
            setupPlayer(ad);
            if (drawCallback.getCurrentPosition() == position && visibleToUser) {
                startPlay();
            }
        } else {
            bindAdView(ad, position);
        }
    }

    /**
     * Registers actionListener on the event bus for each call, sets the ad callbacks and swaps the
     * SDK's view into playerFrame; a null view leaves the frame's previous children in place.
     */
    private void bindAdView(AdData ad, int position) {
        if (ad == null) return;
        EventBus.getInstance().register(actionListener);

        setAdCallbacks(ad, position);
        adView = ad.getView();
        if (adView != null) {
            playerFrame.removeAllViews();
            playerFrame.addView(adView);
        }
    }

    /**
     * A click on the frame is forwarded to the ad's play listener and reported as a click without
     * a label. Looping is turned off before the URL is set.
     */
    private void setupPlayer(AdData ad) {
        if (ad == null) return;
        playerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.getPlayListener() != null) {
                    ad.getPlayListener().onClick();
                    AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(ad), null);
                }
            }
        });
        playerView.setVideoListener(videoListener);
        playerView.setLooping(false);
        playerView.setUrl(ad.getPlayListener().getUrl(), "");
    }

    /**
     * Resets commLayout and reloads the music image, because the reset is followed by re-filling
     * the image from the current ad.
     */
    final void refreshCommLayout() {
        commLayout.reset();
        if (adData != null) {
            loadMusicImage(adData);
        }
    }

    final void loadMusicImage(AdData ad) {
        if (commLayout.getMusicImgView() != null) {
            ImageLoader.with(InnerManager.getContext()).load(ad.getIconUrl())
                .placeholder(R.drawable.ttdp_music_avatar_default).circleCrop()
                .resize(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(commLayout.getMusicImgView());
        }
    }

    /**
     * attached must be set before start so the player's onStart does not stop playback; the play
     * icon and end overlay are hidden and the small card is refreshed for the new run.
     */
    public void startPlay() {
        attached = true;
        skipped = false;

        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);
        overLayout.setVisibility(View.GONE);
        refreshCommLayout();

        if (adData != null) {
            showSmallCard(adData);
        }

        playerView.setLooping(false);
        playerView.start();
    }

    /**
     * Cancels the timed card animations and the end overlay. On the own-player path it also resets
     * the stages and shake prompt and reports a pause at maxProgress, but only if playback is not
     * already paused or skipped. pendingResume keeps the next continue info from being reported
     * until onStart clears it.
     */
    public void stopPlay() {
        attached = false;
        pendingResume = true;
        playing = false;

        playerView.stop();
        countdownHelper.stop();
        playIcon.clearAnimation();

        if (learnMoreLayout != null && bigCardLayout != null) {
            if (styleType == 1) {
                learnMoreLayout.clearAnimation();
            } else {
                btnPlay.clearAnimation();
                btnLayout.clearAnimation();
            }
            bigCardLayout.clearAnimation();
        }

        overLayout.setVisibility(View.GONE);

        if (supportSdkPlayer(adData)) {
            resetButtonState();
            hideCards();
            resetShakeState();
            stopShake();
            if (adData != null && adData.getPlayListener() != null) {
                if (!paused && !skipped) {
                    adData.getPlayListener().onPause(maxProgress);
                    reportPlayPause(pauseProgress, adData.getDuration(), adData);
                }
            }
        }

        // A skipped run (end overlay mode 0 or 2) is not marked paused, so later continue info for
        // it is ignored.
        if (!skipped) {
            paused = true;
        }
    }

    /**
     * Pauses the overlay countdown and the video without resetting any stage state, so resumePlay
     * can continue from the same point.
     */
    public void pausePlay() {
        countdownHelper.pause();

        attached = false;
        resumeAfterDetach = true;

        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
            playIcon.clearAnimation();
        }
    }

    /**
     * Restarts playback only after a preceding pausePlay, and only when the countdown is not
     * paused, the own player is used and the run was not skipped. The countdown is resumed on
     * every call on the own-player path.
     */
    public void resumePlay() {
        if (resumeAfterDetach && playerView != null) {
            resumeAfterDetach = false;
            if (!countdownHelper.isPaused() && supportSdkPlayer(adData) && !skipped) {
                startPlay();
            }
        }

        if (supportSdkPlayer(adData)) {
            countdownHelper.resume();
        }
    }

    /**
     * Both button variants get the button text; which one becomes visible is decided later by
     * styleType in showSmallCard and updateButtonState.
     */
    private void bindSmallCard(AdData ad) {
        learnMoreLayout = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_v2);
        TextView btnTvV2 = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_text_v2);
        btnPlay = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        btnLayout = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn_layout);
        btnTvV2.setText(ad.getButtonText());
        btnPlay.setText(ad.getButtonText());

        TextView title = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        TextView desc = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        ImageView icon = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescription());
        ImageLoader.with(icon.getContext()).load(ad.getIconUrl()).circleCrop()
            .resize(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(icon);
       sourceLayout = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source_layout);
    }

    /**
     * The source line shows the ad title with an "@" prefix together with the SDK logo bitmap, and
     * the small card is made visible.
     */
    private void bindSmallCardSource(AdData ad) {
        TextView source = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_source);
        TextView desc = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        ImageView logo = smallCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_logo);
        source.setText("@" + ad.getTitle());
        desc.setText(ad.getDescription());
        logo.setImageBitmap(ad.getLogoBitmap());
        smallCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The close icon's touch area is enlarged by 10 dp. Closing returns to the small-card layout
     * and sets closedByUser so the timed big-card stage does not reopen it.
     */
    private void bindBigCard(AdData ad) {
        btnLarge = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView title = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        TextView desc = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        ImageView icon = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        ImageView close = bigCardLayout.findViewById(R.id.ttdp_draw_item_video_ad_close);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescription());
        ImageLoader.with(icon.getContext()).load(ad.getIconUrl()).circleCrop()
            .resize(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(icon);
        ScreenUtils.expandTouchArea(close, ScreenUtils.dp2px(10));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closedByUser = true;
                if (styleType == 1) {
                    learnMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    btnLayout.setVisibility(View.VISIBLE);
                }
                sourceLayout.setVisibility(View.VISIBLE);
                bigCardLayout.setVisibility(View.GONE);
                commLayout.setMarqueeVisible(true);
            }
        });
        btnLarge.setText(ad.getButtonText());
    }

    /**
     * Unlike the other cards, the overlay title uses getAdTitle. A click on the overlay forwards
     * to the play listener, replays the video if the page is visible and reports an unlabeled
     * click.
     */
    private void bindOverLayout(final AdData ad, final int position) {
        TextView title = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        TextView desc = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        title.setText(ad.getAdTitle());
        desc.setText(ad.getDescription());

        btnOver = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        iconOver = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_icon);
        titleOver = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_title);
        descOver = overLayout.findViewById(R.id.ttdp_draw_item_video_ad_desc);
        ImageLoader.with(iconOver.getContext()).load(ad.getIconUrl()).circleCrop()
            .resize(ScreenUtils.dp2px(30), ScreenUtils.dp2px(30)).into(iconOver);
        overLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getPlayListener() != null) {
                    ad.getPlayListener().onClick();
                }

                if (visibleToUser) {
                    startPlay();
                }

                AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(ad), null);
            }
        });
        btnOver.setText(ad.getButtonText());
    }

    /**
     * Only looks up the shake views and shows their container; the prompt itself stays hidden
     * until setShakeVisible fades it in.
     */
    private void bindShakeLayout(AdData ad) {
        TextView shakeText = shakeContainer.findViewById(R.id.ttdp_shake_icon_text);
        shakeLayout = shakeContainer.findViewById(R.id.ttdp_draw_video_ad_shake_layout);
        shakeText.setText(ad.getButtonText());
        iconShake = shakeContainer.findViewById(R.id.ttdp_shake_shake_icon);
        shakeBackgroundLayout = shakeContainer.findViewById(R.id.ttdp_background_shake_view);
        shakeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is visible only when enabled with a positive delay. Mode 0 marks the run skipped
     * with no countdown, mode 1 starts the countdown and keeps it unskipped, mode 2 starts the
     * countdown and marks it skipped, and any other mode changes neither. For example, enabled
     * with delay 3 and mode 1 shows the overlay and starts a countdown of 3.
     */
    private void showOverLayout() {
        if (overLayout == null) return;
        boolean overLayoutEnabled = SettingsManager.getInstance().isOverLayoutEnabled();
        int showMode = SettingsManager.getInstance().getOverLayoutMode();
        int delay = 0;
        if (overLayoutEnabled) {
            delay = SettingsManager.getInstance().getOverLayoutDelay();
        }
        overLayout.setVisibility(overLayoutEnabled && delay > 0 ? View.VISIBLE : View.GONE);
        if (showMode == 0) {
            skipped = true;
        } else if (showMode == 1) {
            skipped = false;
            countdownHelper.start(clickCallback, showMode, delay);
        } else if (showMode == 2) {
            skipped = true;
            countdownHelper.start(clickCallback, showMode, delay);
        }
    }

    /**
     * Hands the ad SDK two lists: clickViews (player frame when bottomOffsetFlag is set, both
     * cards and the shake background) and creativeViews (buttons, overlay parts, source line, and
     * the avatar when enabled). Both kinds of click go through reportClick with their label.
     */
    private void registerClickViews(AdData adData, int position) {
        if (adData == null) return;

        showSmallCard(adData);

        List<View> clickViews = new ArrayList<>();
        if (bottomOffsetFlag) {
            clickViews.add(playerFrame);
        }
        clickViews.add(smallCardLayout);
        clickViews.add(bigCardLayout);
        clickViews.add(shakeBackgroundLayout);

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(styleType == 1 ? learnMoreLayout : btnPlay);
        creativeViews.add(btnLarge);
        creativeViews.add(btnOver);
        creativeViews.add(iconOver);
        creativeViews.add(titleOver);
        creativeViews.add(descOver);
        creativeViews.add(sourceLayout);
        creativeViews.add(btnLayout);
        if (avatarView != null && SettingsManager.getInstance().isAvatarEnabled()) {
            creativeViews.add(avatarView);
        }

        adData.bindClickViews(playerFrame, clickViews, creativeViews, new AdData.AdInteractionCallback() {
            @Override
            public void onAdClicked(View view, int type) {
                reportClick(view, adData);
            }

            @Override
            public void onAdCreativeClick(View view, int type) {
                reportClick(view, adData);
            }

            @Override
            public void onAdShow(AdItem param) {
                if (adScene == null || adData == null) {
                    return;
                }

                AdEventReporter.getInstance().reportShow(adScene, null, false, getPlayerType(adData));
            }
        });
    }

    /**
     * Maps the clicked view to a label for the click report. A view that matches none of the
     * labelled cases, such as the small card clicked by a shake, is reported without a label,
     * except that a pending shake click swallows one such report and clears the flag.
     */
    private void reportClick(View view, AdData adData) {
        if (view == avatarView) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "avatar");
        } else if (view == sourceLayout) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "card_source");
        } else if (view == shakeBackgroundLayout) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "shake_view");
        } else if (view == bigCardLayout || view == btnLarge) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "large_card");
        } else if (view == btnLayout || view == btnPlay) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "mini_card");
        } else if (view == learnMoreLayout) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "learn_more_button");
        } else if (view == playerFrame) {
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), "full_screen");
        } else {
            if (shakeClickPending) {
                shakeClickPending = false;
                return;
            }
            AdEventReporter.getInstance().reportClick(adScene, null, false, getPlayerType(adData), null);
        }
    }

    /**
     * 0 means the holder's own player and 1 the ad SDK's view; this value is sent with every
     * report.
     */
    final int getPlayerType(AdData adData) {
        return !supportSdkPlayer(adData) ? 1 : 0;
    }

    /**
     * On an ad action the small card is shown again, but only if this holder's position is the
     * feed's current page. The click listener set here reacts to nothing.
     */
    private void setAdCallbacks(final AdData adData, final int position) {
        if (adData == null) return;
        adData.setActionCallback(new AdData.AdActionCallback() {
            @Override
            public void onActionCallback(AdItem ad, int type, int code, String msg) {
                if (adScene == null) return;
                if (position == drawCallback.getCurrentPosition()) {
                    showSmallCard(adData);
                }
            }
        });
        adData.setClickListener(new AdData.AdInteractionCallback() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdCreativeClick(View view, int type) {

            }

            @Override
            public void onAdShow(AdItem adItem) {

            }
        });
    }

    /**
     * Chooses one stage from the progress time. An ad shorter than btnShowTime gets a blue button
     * at once and no later stage. Otherwise the button fades in during the style's start..end
     * window, turns blue from the end time until cardShowTime, and the big card replaces it from
     * cardShowTime unless closed. For example, with style 2 and blue times 5000..7000, a time of
     * 6000 fades btnLayout in and 8000 turns btnPlay blue.
     */
    private void updateButtonState(long time, long duration) {
        if (duration < btnShowTime) {
            if (midShown) return;
            midShown = true;
            if (styleType == 1) {
                learnMoreLayout.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                learnMoreLayout.setVisibility(View.VISIBLE);
            } else {
                btnPlay.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
                btnPlay.setVisibility(View.VISIBLE);
            }
        } else if (time >= (styleType == 1 ? darkStartTime : blueStartTime) && time < (styleType == 1 ? darkEndTime : blueEndTime)) {
            if (lateShown) return;
            lateShown = true;
            if (styleType == 1) {
                learnMoreLayout.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_dark);
                // With a dark start time of 0 the button appears on the first progress call
                // without a fade.
                if (darkStartTime != 0) {
                    learnMoreLayout.startAnimation(createFadeAnimation(false, null));
                }
                learnMoreLayout.setVisibility(View.VISIBLE);
            } else {
                btnPlay.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg);
                btnLayout.startAnimation(createFadeAnimation(false, null));
                btnLayout.setVisibility(View.VISIBLE);
            }
        } else if (time >= (styleType == 1 ? darkEndTime : blueEndTime) && time < cardShowTime) {
            if (midShown) return;
            midShown = true;
            if (styleType == 1) {
                learnMoreLayout.startAnimation(createFadeAnimation(false, null));
               learnMoreLayout.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
            } else {
                btnPlay.startAnimation(createFadeAnimation(false, null));
                btnPlay.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
            }
        } else if (time >= cardShowTime && !closedByUser) {
            if (endShown) return;
            endShown = true;
            bigCardLayout.startAnimation(createFadeAnimation(false, null));
            bigCardLayout.setVisibility(View.VISIBLE);
            if (styleType == 1) {
                learnMoreLayout.setVisibility(View.GONE);
            } else {
                btnLayout.setVisibility(View.GONE);
            }
            sourceLayout.setVisibility(View.GONE);
            commLayout.setMarqueeVisible(false);
        }
    }

    /**
     * Acts only if the ad lasts at least until shakeStartTime and shaking is enabled. With a
     * window of 3000..5000, progress 3200 shows the prompt and 5100 hides it; seeking back into
     * the window does not show it again because shakeShown stays set.
     */
    private void updateShakeState(Long timeMs, Long durationMs) {
        if (durationMs >= shakeStartTime && shakeEnabled) {
            if (timeMs >= shakeStartTime && timeMs < shakeEndTime) {
                if (shakeShown) {
                    return;
                }
                shakeShown = true;
                setShakeVisible(true);
            } else if (timeMs >= shakeEndTime) {
                setShakeVisible(false);
            }
        }
    }

    /**
     * Boxed Boolean compared with the primitive field by unboxing, so repeated identical requests
     * return early.
     */
    private void setShakeVisible(Boolean show) {
        if (show == shakeVisible) {
            return;
        }
        shakeVisible = show;
        if (show) {
            // The prompt becomes VISIBLE only after the 500 ms fade-in ends; the tip report and
            // the icon's rotation start at the same moment.
            shakeLayout.startAnimation(createFadeAnimation(false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shakeLayout.setVisibility(View.VISIBLE);
                    AdEventReporter.getInstance().reportShakeTip(adScene, adData.getLogExtra());
                    getRotateAnimator(iconShake).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            // The shake listener is created once and reused. A shake marks the click as pending,
            // clicks the small card (a registered ad click view), reports the shake action and
            // stops the sensor.
            if (shakeListener == null) {
                shakeListener = new ShakeManager.ShakeListener() {
                    @Override
                    public void onShake() {
                        shakeClickPending = true;
                        smallCardLayout.performClick();
                        AdEventReporter.getInstance().reportShakeAction(adScene, adData.getLogExtra(), true);
                        stopShake();
                    }
                };
            }
            ShakeManager.getInstance().start();
            ShakeManager.getInstance().register(shakeListener, shakeIntervalMs);
        } else {
            // Hiding cancels the rotation, fades the prompt out and sets it GONE when the fade
            // ends, and stops and releases the shake sensor at once.
            shakeLayout.clearAnimation();
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            shakeLayout.startAnimation(createFadeAnimation(true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shakeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            ShakeManager.getInstance().stop();
            ShakeManager.getInstance().release();
        }
    }

    /**
     * Returns a new 500 ms alpha animation each call: 1 to 0 when isOut, otherwise 0 to 1, with an
     * accelerating curve.
     */
    private Animation createFadeAnimation(Boolean isOut, Animation.AnimationListener listener) {
        Animation fadeInAndOut = null;
        if (isOut) {
            fadeInAndOut = new AlphaAnimation(1, 0);
        } else {
            fadeInAndOut = new AlphaAnimation(0, 1);
        }
        if (listener != null) {
            fadeInAndOut.setAnimationListener(listener);
        }

        fadeInAndOut.setDuration(500);
        fadeInAndOut.setInterpolator(new AccelerateInterpolator());
        return fadeInAndOut;
    }

    /**
     * One second per swing cycle of 0, 45, 0, -45 and back to 0 degrees, repeating until
     * cancelled; the view is fixed at first creation.
     */
    private Animator getRotateAnimator(View view) {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 45f, 0f, -45f, 0f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        }
        return rotateAnimator;
    }

    /**
     * Shrinks from 1.5x to normal size about the view's centre in 150 ms; fillAfter keeps the
     * final scale after the animation ends.
     */
    final Animation getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.5f, 1f,
                1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(150);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return scaleAnimation;
    }

    /**
     * Registers with DrawRegistry and marks the page visible. The own-player path starts playback.
     * The SDK-view path, if the previous run was skipped, refreshes the cards and re-adds the ad
     * view, and then restores the detached "EmptyView" child.
     */
    @Override
    public void onShow() {
        super.onShow();
        DrawRegistry.getInstance().register(this);
        visibleToUser = true;
        if (supportSdkPlayer(adData)) {
            startPlay();
        } else {
            if (skipped) {
                refreshCommLayout();
                if (adData != null) {
                    showSmallCard(adData);
                }
                bindAdView(adData, position);
                skipped = false;
            }
            restoreEmptyView();
        }
    }

    /**
     * removeView before addView keeps the child from having two parents if it is still attached;
     * the child is re-added as the parent's last child, and any Throwable is swallowed.
     */
    public void restoreEmptyView() {
        try {
            if (cachedParent != null && shakeViewCached != null) {
                cachedParent.removeView(shakeViewCached);
                cachedParent.addView(shakeViewCached);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Finds the first "EmptyView" child inside the SDK view and detaches it, remembering its
     * parent for restoreEmptyView; returns early when no ad is bound or no such child exists.
     */
    public void removeEmptyView() {
        if (adData == null) return;
        try {
            shakeViewCached = findEmptyView(adView);
            if (shakeViewCached == null) return;

            ViewParent parent = shakeViewCached.getParent();
            if (parent instanceof ViewGroup) {
                cachedParent = (ViewGroup) parent;
            }
            if (cachedParent != null && shakeViewCached != null) {
                cachedParent.removeView(shakeViewCached);
            }
        } catch (Throwable ignored) {

        }
    }

    // Depth-first search for the ad SDK's "EmptyView" child
    private View findEmptyView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                // The match uses the child's simple class name, and the first match in pre-order
                // wins.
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

    /**
     * Marks the page visible and tries resumePlay, which restarts playback only after a preceding
     * pausePlay.
     */
    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = true;
        resumePlay();
    }

    /**
     * Marks the page hidden and pauses playback and the countdown without stopping them.
     */
    @Override
    public void onHide() {
        super.onHide();
        visibleToUser = false;
        pausePlay();
    }

    /**
     * Unregisters from DrawRegistry and marks the page hidden. The SDK-view path detaches the
     * "EmptyView" child, and the own-player path fully stops playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        DrawRegistry.getInstance().unregister(this);
        visibleToUser = false;
        if (!supportSdkPlayer(adData)) {
            removeEmptyView();
        } else {
            stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds the given progress as the duration entry of the params before passing them to the
     * scene's IDPAdListener; the internal reporter is called first.
     */
    private void reportPlayStart(long progress, AdData adData) {
        AdEventReporter.getInstance().reportPlayStart(adScene, null, false, getPlayerType(adData));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> extra = buildEventParams();
            AdEventUtils.putDuration(progress, extra);
            adListener.onDPAdPlayStart(extra);
        }
    }

    /**
     * Carries both the total duration and the current position.
     */
    private void reportPlayPause(long progress, long duration, AdData adData) {
        AdEventReporter.getInstance().reportPlayPause(adScene, null, false, getPlayerType(adData));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> extra = buildEventParams();
            AdEventUtils.putDuration(duration, extra);
            AdEventUtils.putPosition(progress, extra);
            adListener.onDPAdPlayPause(extra);
        }
    }

    final void reportPlayContinue(AdData adData) {
        AdEventReporter.getInstance().reportPlayContinue(adScene, null, false, getPlayerType(adData));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            adListener.onDPAdPlayContinue(buildEventParams());
        }
    }

    private void reportPlayComplete(long progress, AdData adData) {
        AdEventReporter.getInstance().reportPlayComplete(adScene, null, false, getPlayerType(adData));
        IDPAdListener adListener = getAdListener();
        if (adListener != null) {
            Map<String, Object> extra = buildEventParams();
            AdEventUtils.putDuration(progress, extra);
            adListener.onDPAdPlayComplete(extra);
        }
    }

    /**
     * Starts from AdEventUtils.fillParams for the scene and ad, then adds the ad's extra map,
     * whose entries override fields with the same key; returns an empty map when no scene or ad is
     * bound.
     */
    final Map<String, Object> buildEventParams() {
        Map<String, Object> extra = new HashMap<>();
        if (adScene != null && adData != null) {
            AdEventUtils.fillParams(extra, adScene, adData, null);
            Map<String, Object> extraMap = adData.getExtraMap();
            if (extraMap != null) {
                extra.putAll(extraMap);
            }
        }
        return extra;
    }

    /**
     * Looks up the listener registered for this scene's id; returns null when there is no map or
     * no scene.
     */
    final IDPAdListener getAdListener() {
        if (AdManager.getInstance().listenerMap == null || adScene == null) {
            return null;
        }
        return AdManager.getInstance().listenerMap.get(adScene.getId());
    }

    @Override
    public boolean isDisabled() {
        return super.isDisabled();
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
    }

    @Override
    public void setUserVisible(boolean isVisible) {
        super.setUserVisible(isVisible);
    }

    @Override
    public void onProgress(long progress, int duration) {
        super.onProgress(progress, duration);
    }

    /**
     * Order matters here. onDetach is reported with maxProgress while adData is still present, and
     * only then is the ad released and cleared, so the next bindAd fetches a fresh ad. The
     * player's listener is removed before release so no further callbacks reach this holder.
     */
    @Override
    public void onRecycle() {
        DrawRegistry.getInstance().unregister(this);
        paused = false;
        playCount = 0;
        if (playerFrame != null) playerFrame.removeAllViews();
        countdownHelper.release();
        EventBus.getInstance().unregister(actionListener);
        if (coverView != null) coverView.setVisibility(View.GONE);
        if (overLayout != null) overLayout.setVisibility(View.GONE);
        hideCards();
        stopShake();
        if (playStarted && !skipped && supportSdkPlayer(adData)) {
            if (adData != null && adData.getPlayListener() != null) {
                adData.getPlayListener().onDetach(maxProgress);
            }
        }
        if (playerView != null) {
            playerView.setVideoListener(null);
            playerView.release();
        }
        if (adData != null) {
            adData.release();
            adData = null;
        }
        if (commLayout != null) commLayout.release();
    }

    /**
     * Restarts a paused video only when the page is visible, hiding the play icon first.
     */
    @Override
    public void resumeVideo() {
        if (!playerView.isPlaying() && visibleToUser) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.GONE);
            playerView.start();
        }
    }

    /**
     * Shows the play icon with the 1.5x to 1x scale animation while pausing, so the user sees the
     * video is paused.
     */
    @Override
    public void pauseVideoWithIcon() {
        if (playerView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.startAnimation(getScaleAnimation());
            playerView.pause();
        }
    }

    @Override
    public void pauseVideo() {
        if (playerView.isPlaying()) {
            playerView.pause();
        }
    }

    @Override
    public void releaseVideo() {
    }

    /**
     * Hides the big card and every small-card button and source line; commLayout itself stays
     * visible.
     */
    final void hideCards() {
        if (bigCardLayout != null) bigCardLayout.setVisibility(View.GONE);
        if (btnLayout != null) btnLayout.setVisibility(View.GONE);
        if (learnMoreLayout != null) learnMoreLayout.setVisibility(View.GONE);
        if (sourceLayout != null) sourceLayout.setVisibility(View.GONE);
    }

    /**
     * For an ad shorter than btnShowTime, the style's button is shown blue at once together with
     * the source line. A longer ad shows only the source line, and its button waits for
     * updateButtonState.
     */
    final void showSmallCard(AdData ad) {
        commLayout.setVisibility(View.VISIBLE);
        commLayout.setMarqueeVisible(true);
        if (ad.getDuration() < btnShowTime) {
            if (styleType == 1) {
                learnMoreLayout.setVisibility(View.VISIBLE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
            }
            sourceLayout.setVisibility(View.VISIBLE);
            if (styleType == 1) {
                learnMoreLayout.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
            } else {
                btnPlay.setBackgroundResource(R.drawable.ttdp_draw_item_video_ad_btn_bg_blue);
            }
        } else {
            sourceLayout.setVisibility(View.VISIBLE);
        }
    }

    final void resetButtonState() {
        midShown = false;
        lateShown = false;
        endShown = false;
    }

    /**
     * Clears the pending shake click and the visible state but not shakeShown, so a prompt already
     * shown in this bind is not shown again.
     */
    final void resetShakeState() {
        shakeClickPending = false;
        shakeVisible = false;
    }

    /**
     * Stops the sensor and the rotation and hides the prompt at once without a fade.
     */
    final void stopShake() {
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
     * Listens on the event bus for a StatusInfo whose count equals this holder's position and
     * hides the player frame (INVISIBLE) while that status is active; any Throwable during the
     * check is swallowed.
     */
    private EventListener actionListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            try {
                if (ZeusTransformUtils.instanceOf(event,StatusInfo.class)) {
                    StatusInfo info = (StatusInfo) ZeusTransformUtils.preCheckCast(event,StatusInfo.class,"com.byted.dpsdkx");
                    if (position != info.getCount()) return;
                    playerFrame.setVisibility(info.isActive() ? View.INVISIBLE : View.VISIBLE);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Callbacks from DPPlayerView on the own-player path; they update the flags above and forward
     * each playback event to the ad's play listener, the reporters, the footer and the LuckInfo
     * listener.
     */
    private VideoListener videoListener = new VideoListener() {
        @Override
        public void onPrepared() {
            // Preparation alone counts as started, so a holder recycled after preparation still
            // reports onDetach.
            playStarted = true;
        }

        @Override
        public void onProgress(long time) {
            // The card stages and shake window are evaluated before the progress values are
            // recorded; maxProgress only grows while pauseProgress follows the latest time.
            if (adData != null) {
                updateButtonState(time, adData.getDuration());
                updateShakeState(time, adData.getDuration());
            }

            if (maxProgress < time) maxProgress = time;
            pauseProgress = time;
        }

        @Override
        public void onError(int what, String errorMsg, Throwable error) {
            // On error the cover image, if any, is loaded into coverView, sized from half the
            // screen width and height converted with px2dp.
            if (adData != null && !TextUtils.isEmpty(adData.getCoverImageUrl())) {
                coverView.setVisibility(View.VISIBLE);
                ImageLoader.with(InnerManager.getContext()).load(adData.getCoverImageUrl())
                    .circleCrop().resize(
                        ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2f),
                        ScreenUtils.px2dp(ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2f)
                    ).into(coverView);
            }

            if (adData != null && adData.getPlayListener() != null) {
                // A failure after onStart reports the position reached through onErrorAt,
                // otherwise onError; a show event is reported in both cases.
                if (playing) {
                    adData.getPlayListener().onErrorAt(maxProgress, what, what);
                } else {
                    adData.getPlayListener().onError(what, what);
                }
                AdEventReporter.getInstance().reportShow(adScene, null, false, getPlayerType(adData));
            }

            if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                drawCallback.getFooterInfo().onPlayError();
            }
            IDPAdListener adListener;
            // Positions 1 and 11 route to the grid listener and all others to the draw listener;
            // the same choice is repeated in the start, complete and info callbacks.
            if (drawPosition != 1 && drawPosition != 11) {
                adListener = LuckInfo.sDrawAdListener;
            } else {
                adListener = LuckInfo.sGridAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayPause(null);
            }
        }

        @Override
        public void onVideoSizeChanged(int what, int extra) {

        }

        @Override
        public void onComplete() {
            // Clears paused, starts the end overlay and countdown, and hides the cards only when
            // the overlay is enabled. maxProgress becomes the full duration so any later detach
            // reports the whole ad as watched.
            paused = false;
            showOverLayout();
            boolean overLayoutEnabled = SettingsManager.getInstance().isOverLayoutEnabled();
            if (overLayoutEnabled) hideCards();

            if (adData != null){
                maxProgress = adData.getDuration();

                if (adData.getPlayListener() != null) {
                    adData.getPlayListener().onComplete();
                    reportPlayComplete(adData.getDuration(), adData);
                }
            }

            if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                drawCallback.getFooterInfo().onPlayComplete();
            }
            IDPAdListener adListener;
            if (drawPosition != 1 && drawPosition != 11) {
                adListener = LuckInfo.sDrawAdListener;
            } else {
                adListener = LuckInfo.sGridAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayComplete(null);
            }
        }

        @Override
        public void onStart() {
            // The adapter is notified before the attached check. If the page was stopped or paused
            // in the meantime, the player is stopped and no start is reported.
            if (drawCallback != null) {
                drawCallback.onVideoStart();
            }
            if (!attached) {
                playerView.stop();
                return;
            }

            if (adData != null && adData.getPlayListener() != null) {
                adData.getPlayListener().onStart();
                if (drawCallback != null) {
                    drawCallback.onItemsChanged(itemData);
                }
                reportPlayStart(adData.getDuration(), adData);
            }

            // A real start clears paused, pendingResume and skipped together and sets playing and
            // playStarted, so later info callbacks and recycling see a running video.
            paused = pendingResume = skipped = false;
            playing = playStarted = true;
            if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                drawCallback.getFooterInfo().onPlayStart();
            }
            IDPAdListener adListener;
            if (drawPosition != 1 && drawPosition != 11) {
                adListener = LuckInfo.sDrawAdListener;
            } else {
                adListener = LuckInfo.sGridAdListener;
            }
            if (adListener != null) {
                adListener.onDPAdPlayStart(null);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // Only the two what codes tested here are acted on. The first reports a pause unless
            // the run was skipped, and the second reports a continue only while paused and not
            // blocked by pendingResume; paused is cleared in that branch only when the ad has a
            // play listener.
            if (what == -42 && !skipped) {
                if (adData != null && adData.getPlayListener() != null) {
                    adData.getPlayListener().onPause(maxProgress);
                    reportPlayPause(pauseProgress, adData.getDuration(), adData);
                }
                paused = true;
                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().onPlayPause();
                }
                IDPAdListener adListener;
                if (drawPosition != 1 && drawPosition != 11) {
                    adListener = LuckInfo.sDrawAdListener;
                } else {
                    adListener = LuckInfo.sGridAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayPause(null);
                }
            } else if (what == -41 && paused && !pendingResume) {
                if (adData != null && adData.getPlayListener() != null) {
                    adData.getPlayListener().onContinue(maxProgress);
                    reportPlayContinue(adData);
                    paused = false;
                }
                if (drawCallback != null && drawCallback.getFooterInfo() != null) {
                    drawCallback.getFooterInfo().onPlayContinue();
                }
                IDPAdListener adListener;
                if (drawPosition != 1 && drawPosition != 11) {
                    adListener = LuckInfo.sDrawAdListener;
                } else {
                    adListener = LuckInfo.sGridAdListener;
                }
                if (adListener != null) {
                    adListener.onDPAdPlayContinue(null);
                }
            }
        }
    };
}
