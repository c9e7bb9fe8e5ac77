/*
 * Shows one video card of a feed: it fills author, text, counter, music and follow views from a
 * FeedItem, drives a DPPlayerView, and reports playback and click events to DrawCommentPresenter,
 * the host listener and the luck listeners. bindHolder looks up views; bindHolderWithReuse clears
 * per-item state, binds the item, sets the video source and starts ad loads. Paging calls then
 * drive playback: onShow starts the video, onHide pauses it, onResume stops it and reports the
 * watch. Progress ticks update the seek bar and check percent thresholds for three ads. A quiz,
 * survey, quiz mode or non-NONE role disables the interactive controls.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPLuckListener;
import com.bytedance.sdk.dp.IDPQuizHandler;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawCoverView;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowSuccLayout;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowTip1;
import com.bytedance.sdk.dp.core.business.view.DPDrawLineBar;
import com.bytedance.sdk.dp.core.business.view.DPDrawRingtoneView;
import com.bytedance.sdk.dp.core.business.view.DPDrawSeekLayout;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.DPExpandableTextView;
import com.bytedance.sdk.dp.core.business.view.DPMarqueeView;
import com.bytedance.sdk.dp.core.business.view.DPMusicLayout;
import com.bytedance.sdk.dp.core.business.view.MaxHeightScrollView;
import com.bytedance.sdk.dp.core.business.view.SafeClickListener;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeAnimLayout;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeButton;
import com.bytedance.sdk.dp.core.business.view.like.OnLikeListener;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.quiz.FeedSurveyView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.VideoPlayListener;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.api.DrawDetailApi;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.codec.ByteText;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.event.FeedItemState;
import com.bytedance.sdk.dp.proguard.event.Marker;
import com.bytedance.sdk.dp.proguard.event.PlaceholderModel;
import com.bytedance.sdk.dp.proguard.event.ToggleState;
import com.bytedance.sdk.dp.proguard.follow.FollowCallback;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.helper.AnimatorEndListener;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.common.LocationFormatter;
import com.bytedance.sdk.dp.proguard.helper.SurveyAnswerStore;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.FeedSurvey;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.DrawRegistry;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers with DrawRegistry in onShow and unregisters in onResume and onRecycle, so
 * registry-driven calls such as onScreenHidden and onScreenShown only matter between those points.
 * Feed-wide settings come in through the constructor; everything about the current item is
 * replaced on each bind.
 */
class DrawVideoHolder extends BaseDrawHolder<FeedItem> implements DrawRegistry.DrawRegistryListener {
    /**
     * Feed channel code. Zero hides the publish time; 1 and 11 route luck events to the grid
     * listener and every other value to the draw listener; 19 and 20 select the inner mix bar; 2
     * makes author clicks finish the Activity; DrawFragment.CHANNEL_FOLLOW enables the
     * end-of-follow tip.
     */
    private int channelType = 0;
    /**
     * Only forwarded to the play start and play over reports.
     */
    private int sourceType = 0;
    /**
     * Adapter position of the bound item. Ads, the host seek callback and isAdBlocking act only
     * when holderCallback.getCurrentPosition() equals it, and onShow compares it with the item
     * count to find the last item.
     */
    private int position;
    /**
     * Automatic playback recoveries used for this bind; onError tries one only while it is below
     * 1, and both bind methods put it back to 0.
     */
    private int retryCount = 0;
    /**
     * Set once the player reports prepared or starts rendering. Taps, seeks, updatePlayState and
     * the delayed loading indicators all check it, so none of them acts on a player that has not
     * loaded yet.
     */
    private volatile boolean videoReady = false;
    /**
     * True from onHide until the next onPause or onShow. While set, progress ticks pause a playing
     * video and closing the first or second ad does not restart it.
     */
    private volatile boolean pausedByHome = false;
    /**
     * Whether this card wants playback. pauseVideo sets it and pauseByHome and releasePlayback
     * clear it; a render start that arrives while it is false stops the player instead of
     * revealing the video.
     */
    private boolean playing = false;
    /**
     * Set when onInfo reports status -42 and cleared on -41, so a continue event is reported only
     * after a -42 that has not yet been matched.
     */
    private boolean buffering = false;

    private TextView authorNameView;
    private TextView publishTimeView;
    private TextView publishLocationView;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView shareCountView;
    private DPMarqueeView musicMarqueeView;
    private View copyLinkView;
    private DPExpandableTextView descView;
    private TextView expandTextView;
    private DPDrawSeekLayout seekLayout;
    private DPMusicLayout musicLayout;
    private DPCircleImage avatarView;
    private ImageView playIcon;
    private ImageView followButton;
    private ImageView shareIcon;
    private ImageView commentIcon;
    private FrameLayout adContainer;
    private FrameLayout questionContainer;
    private FrameLayout surveyContainer;
    private MaxHeightScrollView mScrollView;
    private LinearLayout musicNameLayout;
    private TextView mixTitleView;
    private TextView mixInnerTitleView;
    private View mixLayout;
    private View mixInnerLayout;

    private DPLikeButton likeButton;
    private DPLikeAnimLayout likeAnimLayout;
    private DPPlayerView playerView;
    private DPErrorView errorView;
    private DPDmtLoadingLayout loadingView;
    private DPDrawCoverView coverView;
    private DPDrawLineBar lineBar;
    private LinearLayout controlLayout;
    private DPDrawFollowSuccLayout followSuccLayout;
    private DPDrawFollowTip1 followTipView;

    /**
     * Item of the latest bind. Listeners that read this field at run time act on whatever item is
     * bound when they fire, which is why the field-initialized listeners can be shared across
     * binds.
     */
    private FeedItem feedItem;

    /**
     * Adapter-side callbacks: current position, item count, host context, play source and cache
     * data, plus click, mix, survey, share and completion notifications.
     */
    private DrawAdapter.Listener holderCallback;
    /**
     * Report helper, set up in the constructor and reset and set up again on each bind. Its play
     * start and play over results decide whether the host, footer and luck listeners hear about
     * those events.
     */
    private DrawCommentPresenter reporter = new DrawCommentPresenter();
    /**
     * Seek bar progress when a drag began, in the bar's units (its max is the video duration times
     * 1000); passed with the end progress to reporter.onSeek.
     */
    private long seekStartProgress;
    private String scene;
    private String enterFrom;
    private DPWidgetDrawParams drawParams;
    private Animation scaleAnimation;
    private Animation fadeAnimation;

    private DPDrawRingtoneView ringToneView;
    private TextView ringtoneView;
    private ImageView ringtoneIcon;
    /**
     * Furthest player position seen in this bind, used for the watched percent. onComplete sets it
     * to Integer.MAX_VALUE and both updaters skip that value, so a finished video keeps reporting
     * 100 percent until the next bind puts it back to 0.
     */
    private long maxPlayedPosition = 0;

    // 上报参数
    private String sceneTag;
    /**
     * Watched duration carried by the previous play over report, or -1 before the first one;
     * reportPlayOver subtracts it so repeated reports carry only new watch time. Reset on bind and
     * in onResume.
     */
    private long lastWatchedDuration = -1;

    /**
     * Category code passed with channelType to EventReporter.resolveCategoryName to build the
     * category_name value of every report.
     */
    private int categoryName;

    private Map<String, Object> extraMap;

    /**
     * Ad slots from the adapter. The first ad is requested on adSlotThird, the second on
     * adSlotFourth and the third on adSlotSecond.
     */
    private AdSlot adSlotFirst;
    private AdSlot adSlotSecond;
    private AdSlot adSlotThird;
    private AdSlot adSlotFourth;

    /**
     * Loaded ads waiting to be shown. The first and second are cleared once shown; the third stays
     * held until onRecycle destroys it or a bind drops it, and the ad container's child count
     * prevents a second insert.
     */
    private AdData firstAd;
    private AdData secondAd;
    private AdData thirdAd;

    private boolean adShowing = false;
    /**
     * True while the first or second interstitial is on screen, from its onAdShow to its
     * onAdClose; isAdBlocking returns true while either is set.
     */
    private boolean firstAdShown = false;
    private boolean secondAdShown = false;
    /**
     * Once-per-bind flags: the first two mark an interstitial as shown, coverAdDone marks the
     * third ad's progress trigger as used. Cleared on bind and in onResume.
     */
    private boolean firstAdDone = false;
    private boolean secondAdDone = false;
    private boolean coverAdDone = false;
    /**
     * True while the user drags the seek bar; progress ticks skip the ad threshold checks
     * meanwhile, and the release handler runs them once with the final position.
     */
    private boolean seeking = false;
    /**
     * Set by onShow and onPause, cleared by onHide and onResume; onScreenHidden restarts playback
     * only while it is true.
     */
    private boolean visible = false;
    /**
     * Follow success bar sequence, kept so the next run, onResume and onRecycle can cancel it.
     */
    private AnimatorSet followAnimSet;
    /**
     * Whether a quiz or a survey is bound for this item; either one makes isInteractionDisabled
     * and isDisabled true. surveyShown is computed first and a quiz is bound only when there is no
     * survey.
     */
    private boolean quizShown = false;
    private boolean surveyShown = false;

    /**
     * Stores settings shared by every card of the adapter. drawParams may be null only on paths
     * that check it; bindQuiz, the ad loaders, applyLayoutMode and isInteractionDisabled read it
     * directly, so a holder that gets bound needs non-null params.
     */
    DrawVideoHolder(int channelType, int sourceType, DrawAdapter.Listener callback,
                    DPWidgetDrawParams params, int categoryName, String scene, String enterFrom, AdSlot adSlotFirst, AdSlot adSlotSecond,
                    Map<String, Object> extraMap, AdSlot adSlotThird, AdSlot adSlotFourth, String sceneTag) {
        this.channelType = channelType;
        this.sourceType = sourceType;
        this.scene = scene;
        this.enterFrom = enterFrom;
        this.categoryName = categoryName;
        this.holderCallback = callback;
        this.drawParams = params;
        this.adSlotFirst = adSlotFirst;
        this.adSlotSecond = adSlotSecond;
        this.extraMap = extraMap;
        this.adSlotThird = adSlotThird;
        this.adSlotFourth = adSlotFourth;
        this.sceneTag = sceneTag;
        // An empty scene falls back to drawParams.mScene, or to an empty string when there are no
        // params; the reporter is then set up with the resolved value.
        if (TextUtils.isEmpty(scene)) {
            this.scene = drawParams == null ? "" : drawParams.mScene;
        }
        reporter.setup(this.scene, this.enterFrom, this.extraMap, this.sceneTag);
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_draw_video;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    /**
     * Resolves view references and sets listeners that don't depend on the item; item data is
     * applied in bindHolderWithReuse.
     */
    @Override
    public void bindHolder(FeedItem item, int position, View root) {
        retryCount = 0;
        this.position = position;
        maxPlayedPosition = 0;
        feedItem = item;
        videoReady = false;
        playing = false;
        questionContainer = (FrameLayout) root.findViewById(R.id.ttdp_question_container);
        surveyContainer = (FrameLayout) root.findViewById(R.id.ttdp_survey_container);
        errorView = (DPErrorView) root.findViewById(R.id.ttdp_draw_item_error);
        playerView = (DPPlayerView) root.findViewById(R.id.ttdp_draw_item_player);
        controlLayout = (LinearLayout) root.findViewById(R.id.ttdp_draw_item_control_layout);
        lineBar = (DPDrawLineBar) root.findViewById(R.id.ttdp_draw_item_line_bar);
        playIcon = (ImageView) root.findViewById(R.id.ttdp_draw_item_play);
        coverView = (DPDrawCoverView) root.findViewById(R.id.ttdp_draw_item_cover);
        avatarView = (DPCircleImage) root.findViewById(R.id.ttdp_draw_item_avatar);
        followButton = (ImageView) root.findViewById(R.id.ttdp_draw_item_follow);
        authorNameView = (TextView) root.findViewById(R.id.ttdp_draw_item_name);
        publishTimeView = (TextView) root.findViewById(R.id.ttdp_draw_item_publish_time);
        publishLocationView = (TextView) root.findViewById(R.id.ttdp_draw_item_publish_location);
        commentIcon = (ImageView) root.findViewById(R.id.ttdp_draw_item_comment_icon);
        commentCountView = (TextView) root.findViewById(R.id.ttdp_draw_item_comment);
        shareIcon = (ImageView) root.findViewById(R.id.ttdp_draw_item_share_icon);
        shareCountView = (TextView) root.findViewById(R.id.ttdp_draw_item_share);
        likeButton = (DPLikeButton) root.findViewById(R.id.ttdp_draw_item_like_button);
        likeCountView = (TextView) root.findViewById(R.id.ttdp_draw_item_like);
        mScrollView = (MaxHeightScrollView) root.findViewById(R.id.ttdp_draw_item_desc_scroll_view);
        descView = (DPExpandableTextView) root.findViewById(R.id.ttdp_draw_item_desc);
        expandTextView = (TextView) root.findViewById(R.id.ttdp_draw_item_expand_text);
        copyLinkView = root.findViewById(R.id.ttdp_draw_copy_link);
        seekLayout = (DPDrawSeekLayout) root.findViewById(R.id.ttdp_draw_item_seek_layout);
        musicLayout = (DPMusicLayout) root.findViewById(R.id.ttdp_draw_item_music_layout);
        musicMarqueeView = (DPMarqueeView) root.findViewById(R.id.ttdp_draw_item_music_name);
        musicNameLayout = (LinearLayout) root.findViewById(R.id.ttdp_draw_item_music_name_layout);
        ringtoneView = (TextView) root.findViewById(R.id.ttdp_draw_item_ringtone);
        ringtoneIcon = (ImageView) root.findViewById(R.id.ttdp_draw_item_ringtone_icon);
        ringToneView = (DPDrawRingtoneView) root.findViewById(R.id.ttdp_draw_item_ringtone_title);
        likeAnimLayout = (DPLikeAnimLayout) root.findViewById(R.id.ttdp_draw_item_like_anim_layout);
        adContainer = (FrameLayout) root.findViewById(R.id.ttdp_draw_item_ad_interstitial);
        followSuccLayout = (DPDrawFollowSuccLayout) root.findViewById(R.id.ttdp_draw_item_follow_succ);
        followTipView = (DPDrawFollowTip1) findView(R.id.ttdp_draw_item_follow_tip1);
        loadingView = (DPDmtLoadingLayout) root.findViewById(R.id.ttdp_loading_view);
        mixLayout = root.findViewById(R.id.ttdp_draw_mix_layout);
        mixTitleView = (TextView) root.findViewById(R.id.ttdp_draw_mix_title);
        mixInnerLayout = root.findViewById(R.id.ttdp_draw_mix_inner_layout);
        mixInnerTitleView = (TextView) root.findViewById(R.id.ttdp_draw_mix_inner_title);

        // The tip's content area acts like a tap on the video: it calls the like-anim layout's
        // onSingleTap, whose listener bindHolderWithReuse installs, so before that bind the
        // content click does nothing.
        followTipView.setListener(new DPDrawFollowTip1.Listener() {
            @Override
            public void onContentClick(View view) {
                if (likeAnimLayout != null && likeAnimLayout.getListener() != null) {
                    likeAnimLayout.getListener().onSingleTap();
                }
            }

            @Override
            public void onCloseClick(View view) {
                followTipView.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
                // Closing the tip restores the controls and posts a Marker event for bus
                // listeners.
                new Marker().post();
            }
        });
        // Without params the seek bar keeps its default style.
        if (drawParams != null) {
            seekLayout.setSeekBarStyle(drawParams.mProgressBarStyle);
        }
        seekLayout.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // ToggleState is posted enabled at drag start and disabled at release, bracketing
                // each drag for bus listeners; the controls are hidden for the length of the drag.
                new ToggleState().setEnabled(true).post();
                seeking = true;
                setControlsVisible(true);
                seekStartProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new ToggleState().setEnabled(false).post();
                seeking = false;
                setControlsVisible(false);
                // Runs the three ad threshold checks with the released position before seeking,
                // because progress ticks skipped them while seeking was true; a drag past a
                // threshold can therefore show an ad right away.
                checkAdProgress(true);
                updateProgressReport(true);
                checkAdTrigger(true);
                // Seeks only once the player is prepared. pauseVideo(false) starts playback (it
                // sets playing and calls start) without the large loading view, then the player
                // jumps to the released position.
                if (videoReady) {
                    pauseVideo(false);
                    playerView.seekTo(seekBar.getProgress());

                    // The host hears about seeks only for the page the adapter reports as current.
                    if (holderCallback != null
                            && holderCallback.getCurrentPosition() == position
                            && drawParams != null
                            && drawParams.mListener != null) {
                        drawParams.mListener.onDPSeekTo(position, seekBar.getProgress());
                    }
                }
                // Buffered position in the bar's units. Example: 40 percent buffered with a max of
                // 30000 gives 12000; releasing at 15000 while offline shows the network tip. The
                // toast depends on the buffer and network, not on videoReady.
                float bufferedProgress = playerView.getBufferedPercentage() / 100.f * seekBar.getMax();
                if (seekBar.getProgress() > bufferedProgress) {
                    if (!NetworkUtils.isActive(InnerManager.getContext())) {
                        ToastUtils.show(InnerManager.getContext(),
                                seekBar.getResources().getString(R.string.ttdp_str_seek_net_tip));
                    }
                }
                // The seek is reported with start and end progress whether or not the player
                // actually seeked.
                reporter.onSeek(feedItem, channelType, seekStartProgress, seekBar.getProgress());
            }
        });
    }

    @Override
    public void bindHolderWithReuse(boolean isReuse, FeedItem item, int position, View root) {
        // Registers for like and follow bus events on every bind; onRecycle unregisters.
        EventBus.getInstance().register(eventListener);
        // A reused view still holds the previous item's player state, which reset clears before
        // the new source is set below.
        if (isReuse) {
            playerView.reset();
        }
        // Per-item reset. The ad references and done flags are cleared so loads and thresholds
        // start over for the new item, and the reporter is reset and set up again with this
        // holder's scene.
        retryCount = 0;
        this.position = position;
        maxPlayedPosition = 0;
        lastWatchedDuration = -1;
        reporter.reset();
        reporter.setup(scene, enterFrom, extraMap, sceneTag);
        feedItem = item;
        videoReady = false;
        playing = false;
        String authorAvatarUrl = null;
        firstAd = null;
        secondAd = null;
        thirdAd = null;
        firstAdDone = false;
        secondAdDone = false;
        coverAdDone = false;
        seeking = false;

        // A valid survey takes the slot and hides the quiz container; otherwise bindQuiz decides.
        // Either flag set keeps interaction disabled for the rest of this bind.
        surveyShown = bindSurvey();
        if (surveyShown) {
            surveyContainer.setVisibility(View.VISIBLE);
            questionContainer.setVisibility(View.GONE);
        } else {
            surveyContainer.setVisibility(View.GONE);
            quizShown = bindQuiz();
            questionContainer.setVisibility(quizShown ? View.VISIBLE : View.GONE);
        }

        // Gives the cover view the model's dimensions; onVideoSizeChanged later replaces them with
        // the size the player reports.
        if (feedItem.getVideoModel() != null) {
            coverView.setVideoSize(feedItem.getVideoModel().getWidth(), feedItem.getVideoModel().getHeight());
        }
        // Restores the idle look: no error, controls shown, cover visible with no running fade,
        // play icon hidden, loading indicators and music animation stopped.
        errorView.show(false);
        controlLayout.setVisibility(View.VISIBLE);
        playIcon.clearAnimation();
        coverView.clearAnimation();
        playIcon.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        lineBar.stopLoading();
        loadingView.setVisibility(View.INVISIBLE);
        musicLayout.resetAnim();
        musicMarqueeView.stopScroll();

        // The music disc follows the music setting alone; the music name also needs the item to
        // have music.
        musicLayout.setVisibility(SettingsManager.getInstance().isMusicEnabled() ? View.VISIBLE : View.GONE);
        musicNameLayout.setVisibility(item.hasMusic() && SettingsManager.getInstance().isMusicEnabled() ? View.VISIBLE : View.GONE);
        // Ringtone views and the custom card mode apply only to items whose cell type is 171 (see
        // isCustomType).
        ringtoneView.setVisibility(isCustomType() ? View.VISIBLE : View.GONE);
        ringtoneView.setOnClickListener(ringtoneClickListener);
        ringtoneIcon.setVisibility(isCustomType() ? View.VISIBLE : View.GONE);
        ringtoneIcon.setOnClickListener(ringtoneClickListener);
        // 设置自定义卡片的UI
        ringToneView.setCustomMode(isCustomType());
        ringToneView.setTextSize(SettingsManager.getInstance().getRingtoneTextSize());
        // The title is set only for custom items with ringtone data; otherwise the view keeps
        // whatever title it already had.
        if (isCustomType() && feedItem.getRingtone() != null) {
            ringToneView.setTitle(item.getRingtone().getTitle());
        }
        // Custom items report the title click, and with ringtone data the title URL opens in
        // DPBrowserActivity.
        ringToneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCustomType()) {
                    reporter.onRingtoneTitleClick(feedItem);
                }
                if (isCustomType() && feedItem.getRingtone() != null) {
                    DPBrowserActivity.start(feedItem.getRingtone().getTitleUrl());
                }
            }
        });

        // Must run after feedItem is set, because the mix and duration checks inside read it.
        updateLayoutMargins();

        if (adContainer != null) {
            ViewGroup.LayoutParams params = adContainer.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The ad container is two thirds of the screen width, integer division; for example
            // 1080 px gives 720 px.
            params.width = ScreenUtils.getScreenWidth(adContainer.getContext()) * 2 / 3;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainer.setLayoutParams(params);
        }
        controlLayout.setVisibility(View.VISIBLE);

        // The seek bar shows and drags only for durations above 15, and its max is the duration
        // times 1000. Example: 15 hides it, 16 shows it with max 16000. Progress starts from the
        // player's current position.
        seekLayout.setVisibility(item.getVideoDuration() > 15 ? View.VISIBLE : View.GONE);
        seekLayout.setSeekEnabled(item.getVideoDuration() > 15);
        seekLayout.setBuffering(false);
        seekLayout.setMax(item.getVideoDuration() * 1000);
        seekLayout.setProgress(Long.valueOf(playerView.getCurrentPosition()).intValue());

        if (item.getAuthor() != null) {
            authorNameView.setText(LocationFormatter.format("@%s", item.getAuthor().getName()));
        }
        authorNameView.setTextSize(SettingsManager.getInstance().getAuthorTextSize());

        // Publish time shows only when channelType is nonzero and a time exists. The stored value
        // is multiplied by 1000 before formatting, since SimpleDateFormat works in milliseconds,
        // and the pattern uses the device locale.
        if (channelType != 0 && feedItem.getPublishTime() != 0) {
            publishTimeView.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            publishTimeView.setText(format.format(feedItem.getPublishTime() * 1000L));
        } else {
            publishTimeView.setVisibility(View.GONE);
        }

        // The location line is shown only when the item has an IP location, formatted into a
        // localized prefix string.
        if (feedItem.getIpLocation() != null) {
            publishLocationView.setVisibility(View.VISIBLE);
            publishLocationView.setText(String.format(getItemView().getResources().getString(R.string.ttdp_ip_location_prefix),
                    LocationFormatter.format(feedItem.getIpLocation())));
        } else {
            publishLocationView.setVisibility(View.GONE);
        }
        // Counts of zero or less show a label string instead of a number; positive counts go
        // through NumberFormatter.format with argument 2.
        if (item.getCommentCount() > 0) {
            commentCountView.setText(NumberFormatter.format(item.getCommentCount(), 2));
        } else {
            commentCountView.setText(R.string.ttdp_str_comment_tag1);
        }

        if (item.getShareCount() > 0) {
            shareCountView.setText(NumberFormatter.format(item.getShareCount(), 2));
        } else {
            shareCountView.setText(R.string.ttdp_str_share_tag1);
        }

        likeCountView.setText(NumberFormatter.format(item.getLikeCount(), 2));

        boolean isDescEmpty = TextUtils.isEmpty(item.getTitle());
        // The expand label appears only when the description is ellipsized; the listener is
        // replaced on each bind.
        descView.setOnLineCountListener(new DPExpandableTextView.OnLineCountListener() {
            @Override
            public void onLineCount(int count, boolean ellipsizing) {
                if (ellipsizing) {
                    expandTextView.setVisibility(View.VISIBLE);
                } else {
                    expandTextView.setVisibility(View.GONE);
                }
            }
        });
        // Caps the description scroll area at 315 dp, converted through ScreenUtils.dp2px.
        mScrollView.setMaxHeight(ScreenUtils.dp2px(315f));
        // Walks every ancestor up to the root, so the outer pager and any DPRefreshLayout leave
        // the gesture to the text; returning false lets the scroll view itself still handle the
        // event.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int innerHeight = descView.getHeight();
                int scrollHeight = mScrollView.getHeight();
                // 描述内容可滚动时，阻止外层拦截触摸事件
                if (v.getId() == R.id.ttdp_draw_item_desc_scroll_view && scrollHeight < innerHeight) {
                    ViewParent parent = v.getParent();
                    while (parent != null) {
                        if (parent instanceof DPRefreshLayout) {
                            ((DPRefreshLayout) parent).setNeedStopIntercept(true);
                        }
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                }
                return false;
            }
        });
        // String.valueOf turns a null title into the text "null", but the view is hidden below in
        // that case because TextUtils.isEmpty treats null as empty.
        descView.setRawContent(String.valueOf(item.getTitle()));
        // Toggles the description: collapsed, the label aligns with the bottom of the scroll view;
        // expanded, it sits below it. The rule swap must stay paired with the status change, and
        // onResume repeats the collapse half.
        expandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandTextView.getLayoutParams();
                if (descView.getStatus() == DPExpandableTextView.Status.EXPAND) {
                    expandTextView.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
                    params.removeRule(RelativeLayout.BELOW);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
                    descView.setStatus(DPExpandableTextView.Status.CONTRACT);
                } else {
                    expandTextView.setText(getItemView().getResources().getString(R.string.ttdp_contract_text));
                    params.addRule(RelativeLayout.BELOW, R.id.ttdp_draw_item_desc_scroll_view);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    descView.setStatus(DPExpandableTextView.Status.EXPAND);
                }
                expandTextView.setLayoutParams(params);
            }
        });

        descView.setTextSize(SettingsManager.getInstance().getDescTextSize());
        if (!isDescEmpty) {
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
            expandTextView.setVisibility(View.GONE);
        }

        // Music names that already start with "@" are shown as they are; others get the "@" prefix
        // through LocationFormatter.format.
        musicMarqueeView.setTextSize(SettingsManager.getInstance().getMusicTextSize());
        if (item.hasMusic()) {
            if (item.getMusic().getName() != null && item.getMusic().getName().startsWith("@")) {
                musicMarqueeView.setText(item.getMusic().getName());
            } else {
                musicMarqueeView.setText(LocationFormatter.format("@%s", item.getMusic().getName()));
            }
            musicMarqueeView.startScroll();
        }

        // Custom items report the name click first; then the author page may open, the host gets
        // onDPClickAuthorName with group id and category name, and the presenter records the
        // click.
        authorNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCustomType()) {
                    reporter.onCustomNameClick(feedItem);
                }
                openAuthorPage("click_user_name", v, item);

                if (drawParams != null && drawParams.mListener != null && feedItem != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", feedItem.getGroupId());
                    map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
                    drawParams.mListener.onDPClickAuthorName(map);
                    LG.d("DrawHolder", "onDPClickAuthorName map = " + map.toString());
                }
                reporter.onNameClick(feedItem, channelType, categoryName);
            }
        });

        // Copies the share URL to the clipboard and confirms with a toast; an empty or null URL
        // does nothing.
        copyLinkView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                super.onSafeClick();
                String link = feedItem.getShareUrl();
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                NumberFormatter.copyToClipboard(InnerManager.getContext(), link);
                Context context = InnerManager.getContext();
                ToastUtils.show(context, context.getResources().getString(R.string.ttdp_str_copy_success));
            }
        });

        // Same flow as the name click, with the avatar click names and the click_user_avatar
        // source.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCustomType()) {
                    reporter.onCustomAvatarClick(feedItem);
                }
                openAuthorPage("click_user_avatar", v, item);
                if (drawParams != null && drawParams.mListener != null && feedItem != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", feedItem.getGroupId());
                    map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
                    drawParams.mListener.onDPClickAvatar(map);
                    LG.d("DrawHolder", "onDPClickAvatar: map = " + map.toString());
                }
                reporter.onAvatarClick(feedItem, channelType, categoryName);
            }
        });

        // Sets the follow button from the author's current follow state before the click handler
        // is installed.
        refreshFollowButton();

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from handleNoNetwork (offline, a toast shown) ends the click. The
                // follow is optimistic: the author is marked followed and cached before the
                // request, so repeat taps during or after the request return early.
                if (FollowManager.getInstance().handleNoNetwork(getItemView().getContext(), true)) {
                    return;
                }
                if (feedItem.getAuthor() == null) {
                    return;
                }
                // 已关注
                if (FollowHelper.isFollowed(feedItem.getAuthor())) {
                    return;
                }
                if (FollowManager.getInstance().isFollowing(feedItem.getAuthor().getUserId())) {
                    // 关注中
                    return;
                }
                feedItem.getAuthor().setFollowed(true);
                FollowManager.getInstance().cacheAuthor(feedItem.getAuthor());
                // The 92 and enterFrom values go to FollowManager unchanged. Despite its name,
                // onError carries every result: 0 means the follow went through, plays the button
                // animation and, for non-mix items, the success bar.
                FollowManager.getInstance().follow(feedItem.getGroupId(), feedItem.getAuthor().getUserId(), 92, enterFrom, new FollowCallback() {
                    @Override
                    public void onError(int resultCode) {
                        if (resultCode == 0L) {
                            playFollowAnimation();
                            if (!feedItem.isMix()) {
                                showFollowSuccess();
                            }
                        } else {
                            // Code 11 has its own message; every other nonzero code shows the
                            // generic failure toast.
                            Context context = getItemView().getContext();
                            // 特殊错误码
                            if (resultCode == 11) {
                                ToastUtils.show(context, context.getResources().getString(R.string.ttdp_follow_when_author_blocked));
                            } else {
                                ToastUtils.show(context, context.getResources().getString(R.string.ttdp_follow_failed_tips));
                            }
                        }
                    }
                });
            }
        });

        followTipView.setVisibility(View.GONE);
        // Mix items drop the top padding reserved for the follow success bar and show a mix bar in
        // its place.
        if (feedItem.isMix()) {
            controlLayout.setPadding(0, 0, 0, 0);
            followSuccLayout.setVisibility(View.GONE);
            // Outside channels 19 and 20 the bar opens DPDrawPlayActivity with the host params,
            // which needs drawParams non-null; in those two channels the inner bar forwards the
            // click to holderCallback.onMixClick.
            if (channelType != 19 && channelType != 20) {
                mixInnerLayout.setVisibility(View.GONE);
                mixLayout.setVisibility(View.VISIBLE);
                mixTitleView.setText("合集 · " + feedItem.getMix().getMixName());
                mixLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPDrawPlayActivity.start(feedItem, channelType, drawParams.mAdCodeId, drawParams.mNativeAdCodeId, drawParams.mScene, drawParams.mListener, drawParams.mAdListener, drawParams.mDisableLuckView);
                    }
                });
            } else {
                mixInnerLayout.setVisibility(View.VISIBLE);
                mixLayout.setVisibility(View.GONE);
                mixInnerTitleView.setText("合集 · " + feedItem.getMix().getMixName());
                mixInnerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holderCallback != null) {
                            holderCallback.onMixClick(v, feedItem);
                        }
                    }
                });
            }
            // Mix cards use a seek drag height of 24, other cards 60.
            seekLayout.setDragHeight(24);
        } else {
            // Non-mix cards keep DPDrawFollowSuccLayout.OFFSET of top padding for the success bar.
            // Tapping the bar hides it, restores the padding, reports the click and opens the
            // author page with click_bottom_bar.
            controlLayout.setPadding(0, DPDrawFollowSuccLayout.OFFSET, 0, 0);
            mixLayout.setVisibility(View.GONE);
            mixInnerLayout.setVisibility(View.GONE);
            followSuccLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followSuccLayout.setVisibility(View.GONE);
                    controlLayout.setPadding(0, DPDrawFollowSuccLayout.OFFSET, 0, 0);
                    reporter.onFollowBarClick(channelType, feedItem, categoryName);
                    DPAuthor2Activity.start(feedItem, feedItem.getAuthor(), enterFrom, scene,
                            AuthorParams.create().setType(1).setDrawParams(drawParams).setClickFrom("click_bottom_bar"), extraMap);
                }
            });
            seekLayout.setDragHeight(60);
        }

        commentCountView.setOnClickListener(commentClickListener);
        commentIcon.setOnClickListener(commentClickListener);

        shareCountView.setOnClickListener(shareClickListener);
        shareIcon.setOnClickListener(shareClickListener);

        // 点赞按钮的点击相应
        likeButton.reset();
        // canLike passes the wanted direction to VideoActionHelper.tryAction: a liked item, or one
        // with a like in flight, means the tap would unlike. canLike returns the negation, so a
        // true result from tryAction blocks the tap.
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public boolean canLike(DPLikeButton button) {
                boolean like = feedItem.isLiked()
                        || VideoActionHelper.isLikeBusy(feedItem.getGroupId());
                return !VideoActionHelper.tryAction(getItemView().getContext(), !like);
            }

            // Both directions call toggleLike, which decides from the model state rather than from
            // the button; reportLike then tells the host the button's direction.
            @Override
            public void onLike(DPLikeButton button) {
                toggleLike();
                reportLike(true);
            }

            @Override
            public void onUnlike(DPLikeButton button) {
                toggleLike();
                reportLike(false);
            }
        });

        // Tapping the count acts as a tap on the like button.
        likeCountView.setOnClickListener(likeCountClickListener);

        // The button shows liked when the model says so or a like request for this group is still
        // in flight.
        if (!feedItem.isLiked() && !VideoActionHelper.isLikeBusy(feedItem.getGroupId())) {
            likeButton.setLiked(false);
        } else {
            likeButton.setLiked(true);
        }

        boolean shouldShowLikeAnim = SettingsManager.getInstance().isLikeEnabled();
        boolean shouldShowShare = SettingsManager.getInstance().isShareEnabled();
        // Custom cards never show comments, whatever the setting.
        boolean shouldShowComment = SettingsManager.getInstance().isCommentEnabled() && !isCustomType();
        // With likes enabled the comment icon (and, on custom cards, the ringtone icon) gets a 14
        // dp top margin; without likes the margin goes back to 0. Both branches set it because the
        // views are reused across items.
        if (shouldShowLikeAnim) {
            // 显示点赞时，评论与铃声图标需要对应下移
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentIcon.getLayoutParams();
            params.topMargin = ScreenUtils.dp2px(14f);
            commentIcon.setLayoutParams(params);
            if (isCustomType()) {
                ViewGroup.MarginLayoutParams ringtoneParams = (ViewGroup.MarginLayoutParams) ringtoneIcon.getLayoutParams();
                ringtoneParams.topMargin = ScreenUtils.dp2px(14f);
                ringtoneIcon.setLayoutParams(ringtoneParams);
            }
            likeCountView.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            likeAnimLayout.setCanShowLikeAnim(true);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) commentIcon.getLayoutParams();
            params.topMargin = 0;
            commentIcon.setLayoutParams(params);
            if (isCustomType()) {
                ViewGroup.MarginLayoutParams ringtoneParams = (ViewGroup.MarginLayoutParams) ringtoneIcon.getLayoutParams();
                ringtoneParams.topMargin = 0;
                ringtoneIcon.setLayoutParams(ringtoneParams);
            }
            likeCountView.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            likeAnimLayout.setCanShowLikeAnim(false);
        }
        if (shouldShowComment) {
            commentCountView.setVisibility(View.VISIBLE);
            commentIcon.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
        }

        if (shouldShowShare) {
            shareCountView.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareCountView.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }

        // Cover image decoded in RGB_565. With known model dimensions it is requested at half
        // size, for example 1080x1920 becomes 540x960, and scaleDown is applied.
        ImageRequestBuilder coverRequest = ImageLoader.with(root.getContext())
                .load(item.getCoverUrl())
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565);
        ActionInfo info = feedItem.getVideoModel();
        if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
            coverRequest.resize(info.getWidth() / 2, info.getHeight() / 2)
                    .scaleDown();
        }
        coverRequest.into(coverView);

        if (item.getAuthor() != null) {
            authorAvatarUrl = item.getAuthor().getAvatarUrl();
        }
        // Avatar requested at 24.5 dp square with the default head placeholder; a null author
        // passes a null URL to the loader.
        ImageLoader.with(root.getContext())
                .load(authorAvatarUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .resize(ScreenUtils.dp2px(24.5f), ScreenUtils.dp2px(24.5f))
                .placeholder(R.drawable.ttdp_head)
                .centerCrop()
                .into(avatarView);

        // The music icon uses the music avatar, falling back to the author avatar when the item
        // has no music.
        String musicAvatarUrl = item.hasMusic() ? item.getMusic().getAvatarUrl() : authorAvatarUrl;
        ImageLoader.with(root.getContext())
                .load(musicAvatarUrl)
                .tag("draw_video")
                .placeholder(R.drawable.ttdp_music_avatar_default)
                .resize(ScreenUtils.dp2px(13.5f), ScreenUtils.dp2px(13.5f))
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(musicLayout.getIconView());

        // Gesture layer over the video. Single tap toggles playback, except in USER role or before
        // the video is ready; double tap only likes; long press opens sharing only in NONE role.
        likeAnimLayout.reset();
        likeAnimLayout.setListener(new DPLikeAnimLayout.Listener() {
            @Override
            public void onSingleTap() {
                if (drawParams.mRole == DPRole.USER) {
                    return;
                }
                // After togglePlay the branch follows the player's actual state: playing hides the
                // icon and resumes the music animation, paused shows the scaled-in play icon and
                // pauses the music.
                if (!videoReady) {
                    return;
                }
                playerView.togglePlay();
                playIcon.clearAnimation();
                if (playerView.isPlaying()) {
                    playIcon.setVisibility(View.GONE);
                    // 隐藏互动区域时，不需要启动音乐动画
                    if (!isInteractionDisabled()) {
                        if (feedItem.hasMusic()) {
                            musicMarqueeView.startScroll();
                        }
                        musicLayout.startAnim();
                    }
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.startAnimation(getScaleAnimation());
                    // 隐藏互动区域时，不需要暂停音乐动画
                    if (!isInteractionDisabled()) {
                        if (feedItem.hasMusic()) {
                            musicMarqueeView.pauseScroll();
                        }
                        musicLayout.pauseAnim();
                    }
                }
            }

            @Override
            public void onDoubleTap() {
                // 隐藏互动区域时，用户不可点赞
                if (isInteractionDisabled()) {
                    return;
                }
                // Double tap goes through the like button only when likes are enabled, the item is
                // not liked and no like is in flight, so it never unlikes.
                if (SettingsManager.getInstance().isLikeEnabled() && !feedItem.isLiked()
                        && !VideoActionHelper.isLikeBusy(feedItem.getGroupId()) && likeButton != null) {
                    likeButton.performClick();
                }
            }

            @Override
            public void onLongPress() {
                if (drawParams.mRole != DPRole.NONE) {
                    return;
                }
                holderCallback.onShareClick(root, feedItem);
            }
        });

        // Retry path of the error view: offline shows a toast and stops; otherwise the source is
        // reset and set again (direct URL first, model otherwise) and playback starts with the
        // large loading view.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtils.show(context, context.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }

                playerView.resetSource();
                if (item.getVideoUrl() != null) {
                    playerView.setUrl(item.getVideoUrl());
                } else {
                    playerView.setUrl(item.getVideoModel());
                }
                pauseVideo(true);
            }
        });

        // The listener is attached before the source is set. A direct video URL is used in
        // preference to the video model, as in the retry path.
        playerView.setVideoListener(videoListener);
        if (item.getVideoUrl() != null) {
            playerView.setUrl(item.getVideoUrl());
        } else {
            playerView.setUrl(item.getVideoModel());
        }
        // Starts the three ad loads; each returns at once for a role other than NONE, without an
        // ad feed id, or when its ad is already held.
        loadFirstAd();
        loadSecondAd();
        loadThirdAd();

        // hide control for user mode or host mode
        applyLayoutMode();
    }

    /**
     * Rebuilds the survey view on every bind when the item has a valid survey, discarding the
     * previous card's view; returns whether one is shown.
     */
    private boolean bindSurvey() {
        if (feedItem.getSurvey() != null && feedItem.getSurvey().isValid()) {
            surveyContainer.removeAllViews();
            surveyContainer.addView(createSurveyView(feedItem.getSurvey()));
            return true;
        }
        return false;
    }

    /**
     * Builds a survey card preset to the saved choice. A click is refused when already answered or
     * offline; otherwise the choice is marked in the view and the model, sent with the group id,
     * saved in SurveyAnswerStore and announced through holderCallback.onSurveyAnswered.
     */
    private View createSurveyView(final FeedSurvey survey) {
        final FeedSurveyView surveyView = new FeedSurveyView(getItemView().getContext());
        surveyView.setTitle(survey.getTitle());
        surveyView.setOptions(survey.getOptions());
        surveyView.setChecked(survey.getChecked());
        surveyView.setOnOptionClickListener(new FeedSurveyView.OnOptionClickListener() {
            @Override
            public void onOptionClick(int index, String content) {
                if (surveyView.isAnswered()) {
                    ToastUtils.show(InnerManager.getContext(), "您已回答，请滑动继续答题");
                    return;
                }
                if (!NetworkUtils.isActive(InnerManager.getContext())) {
                    ToastUtils.show(getItemView().getContext(),
                            getItemView().getResources().getString(R.string.ttdp_str_network_error_retry));
                    return;
                }
                surveyView.setChecked(index);
                survey.setChecked(index);

                // The request callbacks are empty, so the local save and the adapter callback
                // below happen whether or not the server call succeeds.
                DrawDetailApi.fetchDrawDetailWithExtra(enterFrom, feedItem.getGroupId(), index, new ResponseCallback<DataResponse>() {
                    @Override
                    public void onFailure(int code, String message, DataResponse response) {
                    }

                    @Override
                    public void onSuccess(DataResponse response) {
                    }
                });

                SurveyAnswerStore.getInstance().saveAnswer(feedItem.getGroupId(), index);
                if (holderCallback != null) {
                    holderCallback.onSurveyAnswered();
                }
            }
        });
        return surveyView;
    }

    // 答题
    private boolean bindQuiz() {
        // Quiz views come from the host listener, so without one no quiz is bound and interaction
        // stays enabled.
        if (drawParams.mListener == null) {
            return false;
        }

        if (feedItem.getQuiz() != null && feedItem.getQuiz().isValid()) {
            // 避免重复调用
            if (questionContainer.getChildCount() != 1) {
                questionContainer.removeAllViews();
                View view = drawParams.mListener.onCreateQuizView(questionContainer);
                if (view == null) {
                    return false;
                }
                // A host view already attached to another parent is refused, since
                // ViewGroup.addView throws for a child that has a parent.
                if (view.getParent() != null && view.getParent() != questionContainer) {
                    return false;
                }
                questionContainer.addView(view);
            }
            // Binds quiz data to the container's first child. The handler reports whether the
            // choice matched the answer together with the watched duration, then stores the
            // selection on the model.
            drawParams.mListener.onQuizBindData(questionContainer.getChildAt(0), feedItem.getQuiz().getTitle(),
                    feedItem.getQuiz().getAnswer(), feedItem.getQuiz().getOptions(), new IDPQuizHandler() {
                @Override
                public void reportResult(int selectedItem) {
                    if (reporter != null) {
                        reporter.onQuizResult(feedItem, channelType, categoryName,
                                selectedItem == feedItem.getQuiz().getAnswer(), playerView.getWatchedDuration());
                    }
                    feedItem.getQuiz().setSelected(selectedItem);
                }
            }, buildVideoParams());
            return true;
        }
        return false;
    }

    /**
     * Refreshes the comment label from feedItem's count, not from the count argument, and only for
     * the matching group id.
     */
    @Override
    public void onCommentUpdate(long groupId, int count) {
        super.onCommentUpdate(groupId, count);
        if (feedItem.getGroupId() != groupId) {
            return;
        }
        if (feedItem.getCommentCount() > 0) {
            commentCountView.setText(NumberFormatter.format(feedItem.getCommentCount(), 2));
        } else {
            commentCountView.setText(R.string.ttdp_str_comment_tag1);
        }
    }

    /**
     * Only hides; nothing here restores the controls, which depends on bindHolderWithReuse and
     * onResume setting them visible again. HOST keeps the seek bar even though interaction is
     * disabled.
     */
    private void applyLayoutMode() {
        // 隐藏互动区域时，隐藏操控区域、关注提示与点赞动画
        if (isInteractionDisabled()) {
            controlLayout.setVisibility(View.GONE);
            followTipView.setVisibility(View.GONE);
            likeAnimLayout.setCanShowLikeAnim(false);
            // 隐藏互动区域时，主播身份的进度条需要正常显示
            if (drawParams.mRole == DPRole.HOST) {
                seekLayout.setVisibility(View.VISIBLE);
            } else {
                seekLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the follow success bar: the controls slide from OFFSET lower back into place over 400
     * ms, then a 3000 ms idle animator hides the bar and restores the padding. Any previous
     * sequence is cancelled first.
     */
    private void showFollowSuccess() {
        followSuccLayout.setVisibility(View.VISIBLE);
        controlLayout.setPadding(0, 0, 0, 0);
        if (followAnimSet != null) {
            followAnimSet.cancel();
            followAnimSet.removeAllListeners();
        }
        ObjectAnimator positionAnim1 = ObjectAnimator.ofFloat(controlLayout, "y", new float[]{
                controlLayout.getY() + DPDrawFollowSuccLayout.OFFSET,
                controlLayout.getY()
        }).setDuration(400);
        ValueAnimator delayAnim1 = ValueAnimator.ofInt(0, 1).setDuration(3000);
        delayAnim1.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                if (followSuccLayout != null) {
                    followSuccLayout.setVisibility(View.GONE);
                }
                if (controlLayout != null) {
                    controlLayout.setPadding(0, DPDrawFollowSuccLayout.OFFSET, 0, 0);
                }
            }
        });
        followAnimSet = new AnimatorSet();
        followAnimSet.playSequentially(positionAnim1, delayAnim1);

        followAnimSet.start();
    }

    /**
     * Follow button feedback over 400 ms: it shrinks to 0.2 and back while rotating to 90 degrees
     * and back, switching to the followed image once the animated value passes 0.75. A 150 ms
     * animator started 400 ms later then calls refreshFollowButton, which hides the now-followed
     * button.
     */
    private void playFollowAnimation() {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(followButton, "scaleX", 1.0f, 0.7f, 0.4f, 0.2f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(followButton, "scaleY", 1.0f, 0.7f, 0.4f, 0.2f, 1.0f);
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(followButton, "rotation", 0, 30, 60, 90, 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                followButton.setImageResource(
                        value > 0.75f ? R.drawable.ttdp_follow_yes : R.drawable.ttdp_follow_no);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet().setDuration(400);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotateAnim, animator);
        animatorSet.start();

        ValueAnimator delayAnimator = ValueAnimator.ofFloat(0.0f, 0.0f).setDuration(150);
        delayAnimator.setStartDelay(400);
        delayAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshFollowButton();
            }
        });
        delayAnimator.start();
    }

    /**
     * Skipped while interaction is disabled, leaving the button as it is. INVISIBLE rather than
     * GONE keeps its layout space when the author is followed or the host hides follow.
     */
    private void refreshFollowButton() {
        // 隐藏互动区域时，不需要刷新关注按钮
        if (isInteractionDisabled()) {
            return;
        }
        if (followButton != null) {
            boolean followed = FollowHelper.isFollowed(feedItem.getAuthor());
            followButton.setVisibility(!followed && !isHideFollow() ? View.VISIBLE : View.INVISIBLE);
            followButton.setImageResource(followed ? R.drawable.ttdp_follow_yes : R.drawable.ttdp_follow_no);
        }
    }

    /**
     * Loads the first interstitial for this item's first ad feed. While shown the ad pauses a
     * playing video and on close restarts it unless the page was left. With a first-ad progress
     * setting of 0 it tries to show right after loading.
     */
    private void loadFirstAd() {
        if (feedItem == null) {
            return;
        }
        // 隐藏互动区域时，不需要加载广告
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }
        final FeedItem feedAd = feedItem.getFirstAdFeed();
        if (feedAd == null || TextUtils.isEmpty(feedAd.getAdId()) || firstAd != null) {
            return;
        }

        AdRequestBuilder builder = AdRequestBuilder.create().adId(feedAd.getAdId()).feed(feedItem);
        // The callback may arrive after the view was rebound; tryShowFirstAd compares the ad's
        // feed group id with the current item before showing.
        AdManager.getInstance().loadAd(adSlotThird, builder, new AdLoader.Callback() {
            @Override
            public void onLoadSuccess(List<AdData> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                firstAd = list.get(0);
                if (firstAd != null) {
                    firstAd.setInteractionListener(new AdData.AdInteractionListener() {
                        @Override
                        public void onAdShow(AdData ad) {
                            LG.d("DrawHolder", "onAdShow");
                            firstAdShown = true;
                            if (playerView != null && playerView.isPlaying()) {
                                playerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(AdData ad) {
                            LG.d("DrawHolder", "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(AdData ad) {
                            LG.d("DrawHolder", "onAdClose");
                            firstAdShown = false;
                            if (!pausedByHome && playerView != null && !playerView.isPlaying()) {
                                playerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(AdData ad) {
                            LG.d("DrawHolder", "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(AdData ad) {
                            LG.d("DrawHolder", "onSkippedVideo");
                        }
                    });
                }

                if (SettingsManager.getInstance().getFirstAdProgress() == 0 && firstAd != null) {
                    tryShowFirstAd();
                }
            }

            @Override
            public void onLoadError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Shows the first ad at most once per bind. It first calls loadFirstAd, which only starts a
     * load when none is held; it then shows only on the current page, for a non-ad item, and when
     * the ad belongs to this item.
     */
    private void tryShowFirstAd() {
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }
        if (firstAdShown || firstAdDone) {
            return;
        }
        loadFirstAd();
        if (firstAd != null
                && holderCallback != null
                && holderCallback.getCurrentPosition() == position
                && !feedItem.isAd()
                && firstAd.getFeed() != null
                && firstAd.getFeed().getGroupId() == feedItem.getGroupId()
                && !firstAd.getFeed().isAd()) {
            firstAd.showInteraction(holderCallback.getHostContext());
            // Clearing the reference and setting firstAdDone lets each ad show once; firstAdDone
            // is reset in bindHolderWithReuse and onResume.
            firstAd = null;
            firstAdDone = true;
        }
    }

    /**
     * Watched percent is seek progress times 100 over the player duration, integer division.
     * Example: 9000 of 30000 gives 30, which meets a threshold of 30. A zero duration gives 0,
     * which never meets the positive threshold required here.
     */
    private void checkAdProgress(boolean force) {
        if (!firstAdDone && playerView != null && SettingsManager.getInstance().getFirstAdProgress() > 0) {
            long totalDuration = playerView != null ? playerView.getDuration() : 0;
            long currentDuration = seekLayout.getProgress();
            long watchPercent = totalDuration != 0 ? currentDuration * 100 / totalDuration : 0;
            if (watchPercent >= SettingsManager.getInstance().getFirstAdProgress()) {
                tryShowFirstAd();
            }
        }
    }

    /**
     * Same as loadFirstAd for the second ad feed, on adSlotFourth, with its own shown flag and
     * threshold.
     */
    private void loadSecondAd() {
        if (feedItem == null) {
            return;
        }
        // 隐藏互动区域时，不需要加载广告
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }
        final FeedItem feedAd = feedItem.getSecondAdFeed();
        if (feedAd == null || TextUtils.isEmpty(feedAd.getAdId()) || secondAd != null) {
            return;
        }

        AdRequestBuilder builder = AdRequestBuilder.create().adId(feedAd.getAdId()).feed(feedItem);
        AdManager.getInstance().loadAd(adSlotFourth, builder, new AdLoader.Callback() {
            @Override
            public void onLoadSuccess(List<AdData> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                secondAd = list.get(0);
                if (secondAd != null) {
                    secondAd.setInteractionListener(new AdData.AdInteractionListener() {
                        @Override
                        public void onAdShow(AdData ad) {
                            LG.d("DrawHolder", "onAdShow");
                            secondAdShown = true;
                            if (playerView != null && playerView.isPlaying()) {
                                playerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(AdData ad) {
                            LG.d("DrawHolder", "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(AdData ad) {
                            LG.d("DrawHolder", "onAdClose");
                            secondAdShown = false;
                            if (!pausedByHome && playerView != null && !playerView.isPlaying()) {
                                playerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(AdData ad) {
                            LG.d("DrawHolder", "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(AdData ad) {
                            LG.d("DrawHolder", "onSkippedVideo");
                        }
                    });
                }

                if (SettingsManager.getInstance().getSecondAdProgress() == 0 && secondAd != null) {
                    tryShowSecondAd();
                }
            }

            @Override
            public void onLoadError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Same once-per-bind rules as tryShowFirstAd, for the second ad.
     */
    private void tryShowSecondAd() {
        if (secondAdShown || secondAdDone) {
            return;
        }
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }

        loadSecondAd();
        if (secondAd != null
                && holderCallback != null
                && holderCallback.getCurrentPosition() == position
                && !feedItem.isAd()
                && secondAd.getFeed() != null
                && secondAd.getFeed().getGroupId() == feedItem.getGroupId()
                && !secondAd.getFeed().isAd()) {
            secondAd.showInteraction(holderCallback.getHostContext());
            secondAd = null;
            secondAdDone = true;
        }
    }

    /**
     * Applies the second ad's progress threshold, with the same percent arithmetic as
     * checkAdProgress.
     */
    private void updateProgressReport(boolean force) {
        if (!secondAdDone && playerView != null && SettingsManager.getInstance().getSecondAdProgress() > 0) {
            long totalDuration = playerView != null ? playerView.getDuration() : 0;
            long currentDuration = seekLayout.getProgress();
            long watchProgress = totalDuration != 0 ? currentDuration * 100 / totalDuration : 0;
            if (watchProgress >= SettingsManager.getInstance().getSecondAdProgress()) {
                tryShowSecondAd();
            }
        }
    }

    /**
     * Loads the third ad, an embedded view rather than an interstitial, for the third ad feed on
     * adSlotSecond.
     */
    private void loadThirdAd() {
        if (feedItem == null) {
            return;
        }
        // 隐藏互动区域时，不需要加载广告
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }
        final FeedItem feedAd = feedItem.getThirdAdFeed();
        if (feedAd == null || TextUtils.isEmpty(feedAd.getAdId()) || thirdAd != null) {
            return;
        }

        AdRequestBuilder builder = AdRequestBuilder.create().adId(feedAd.getAdId()).feed(feedItem);
        AdManager.getInstance().loadAd(adSlotSecond, builder, new AdLoader.Callback() {
            @Override
            public void onLoadSuccess(List<AdData> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                thirdAd = list.get(0);
                if (thirdAd != null) {
                    // While the third ad is shown, the author name and description are hidden. A
                    // reason chosen in its dislike dialog restores them, and onShow restores them
                    // when interaction is enabled.
                    thirdAd.setListener(new AdData.AdDisplayListener() {
                        @Override
                        public void onAdShow(View view, AdData ad) {
                            if (authorNameView != null) {
                                authorNameView.setVisibility(View.INVISIBLE);
                            }
                            if (descView != null) {
                                descView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAdDismiss() {
                        }

                        @Override
                        public void onAdClicked(View view, AdData ad) {
                        }

                        @Override
                        public void onRenderSuccess(AdData ad, float width, float height) {
                        }

                        @Override
                        public void onRenderFail(AdData ad, String message, int code) {
                        }

                        @Override
                        public void onAdComplete(AdData ad) {
                        }
                    });
                    // The dislike dialog needs an Activity; with any other host context this ad
                    // never toggles the adapter's ad-showing state. While the dialog shows the
                    // page cannot be swiped; a chosen reason removes the ad.
                    if (holderCallback.getHostContext() instanceof Activity) {
                        thirdAd.setDislikeCallback((Activity) holderCallback.getHostContext(), new AdData.AdActionCallback() {
                            @Override
                            public void onShow() {
                                holderCallback.setAdShowing(true);
                            }

                            @Override
                            public void onSelected(int position, String value) {
                                holderCallback.setAdShowing(false);
                                if (adContainer != null) {
                                    adContainer.removeAllViews();
                                }
                                if (authorNameView != null) {
                                    authorNameView.setVisibility(View.VISIBLE);
                                }
                                if (descView != null) {
                                    descView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCancel() {
                                holderCallback.setAdShowing(false);
                            }

                            @Override
                            public void onRefuse() {
                                holderCallback.setAdShowing(false);
                            }
                        });
                    }
                }

                // A zero threshold shows the view as soon as it loads; tryShowThirdAdView handles
                // a null ad itself.
                if (SettingsManager.getInstance().getThirdAdProgress() == 0) {
                    tryShowThirdAdView();
                }
            }

            @Override
            public void onLoadError(int code, String message) {
            }
        });
    }

    /**
     * Inserts the third ad's view into the empty ad container when the ad belongs to the current
     * item. The ad is kept after insertion, so the child count is what stops a repeat insert; a
     * view that already has a parent is skipped.
     */
    private void tryShowThirdAdView() {
        // 隐藏互动区域时，不需要显示广告
        if (drawParams.mRole != DPRole.NONE) {
            return;
        }
        if (thirdAd != null) {
            if (adContainer != null
                    && adContainer.getChildCount() == 0
                    && !feedItem.isAd()
                    && thirdAd.getFeed() != null
                    && thirdAd.getFeed().getGroupId() == feedItem.getGroupId()
                    && !thirdAd.getFeed().isAd()) {
                View view = thirdAd.getAdView();
                if (view != null && view.getParent() == null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }
        }
    }

    /**
     * Third ad threshold, same percent arithmetic. coverAdDone is set before showing, so the
     * trigger is used once per bind even if the ad has not loaded yet.
     */
    private void checkAdTrigger(boolean force) {
        if (!coverAdDone && playerView != null && SettingsManager.getInstance().getThirdAdProgress() > 0) {
            long totalDuration = playerView != null ? playerView.getDuration() : 0;
            long currentDuration = seekLayout.getProgress();
            long watchPercent = totalDuration != 0 ? currentDuration * 100 / totalDuration : 0;
            if (watchPercent >= SettingsManager.getInstance().getThirdAdProgress()) {
                coverAdDone = true;
                tryShowThirdAdView();
            }
        }
    }

    /**
     * Custom cards are those with cell type 171; ringtone views, comments and several reports
     * switch on this.
     */
    private boolean isCustomType() {
        return feedItem.getCellType() == 171;
    }

    /**
     * Bottom margin comes from DrawFragment.resolveBottomOffset in dp, converted to px and clamped
     * to between 0 and half the screen height. Example: a 1200 px offset on a 2000 px screen
     * becomes 1000. Mix videos longer than 15 add 24 dp to the control layout only.
     */
    private void updateLayoutMargins() {
        int bottomOffset = ScreenUtils.dp2px(DrawFragment.resolveBottomOffset(channelType, drawParams.mBottomOffset));
        // Max 50%
        int maxMargin = ScreenUtils.getScreenHeight(InnerManager.getContext()) / 2;
        int bottom = Math.min(bottomOffset < 0 ? 0 : bottomOffset, maxMargin);

        // 适配有合集的卡片，当视频时长大于15s时，需要适当增加底边距离
        int extra = 0;
        if (feedItem.getVideoDuration() > 15 && feedItem.isMix()) {
            extra = ScreenUtils.dp2px(24f);
        }
        // 设置 controlLayout 的底边距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlLayout.getLayoutParams();
        params.bottomMargin = extra + bottom;
        controlLayout.setLayoutParams(params);

        // 保持 [seekLayout]、[lineBar] 一致性
        params = (ViewGroup.MarginLayoutParams) seekLayout.getLayoutParams();
        params.bottomMargin = bottom;
        seekLayout.setLayoutParams(params);
        params = (ViewGroup.MarginLayoutParams) lineBar.getLayoutParams();
        params.bottomMargin = bottom;
        lineBar.setLayoutParams(params);
    }

    /**
     * Drag start hides the controls and the play icon; release shows the controls again only when
     * interaction is enabled, and leaves the play icon hidden.
     */
    private void setControlsVisible(boolean dragging) {
        if (dragging) {
            controlLayout.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        } else if (!isInteractionDisabled()) {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Field-initialized listeners read feedItem at click time, so one instance serves every bound
     * item. Custom cards report the click and open the ringtone URL.
     */
    private View.OnClickListener ringtoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isCustomType()) {
                reporter.onRingtoneClick(feedItem);
            }
            if (isCustomType() && feedItem.getRingtone() != null) {
                DPBrowserActivity.start(feedItem.getRingtone().getUrl());
            }
        }
    };

    /**
     * Sharing is handled by the adapter with the current item.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (holderCallback != null) {
                holderCallback.onShareClick(v, feedItem);
            }
        }
    };

    /**
     * Notifies the adapter, records the click and gives the host the group id and category name.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (holderCallback != null) {
                holderCallback.onCommentClick(v, feedItem);
            }
            reporter.onCommentClick(feedItem, channelType, categoryName);

            if (drawParams != null && drawParams.mListener != null && feedItem != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", feedItem.getGroupId());
                map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
                drawParams.mListener.onDPClickComment(map);
                LG.d("DrawHolder", "onDPClickComment map = " + map.toString());
            }
        }
    };

    /**
     * Flips the like from the model state, unless a dislike request for the group is in flight.
     * Count and label change right away; for example a liked item at 99 drops to 98 and a dislike
     * request starts. The presenter gets the new state.
     */
    private void toggleLike() {
        boolean success = !VideoActionHelper.isDislikeBusy(feedItem.getGroupId());
        if (success) {
            boolean isLiked = feedItem.isLiked()
                    || VideoActionHelper.isLikeBusy(feedItem.getGroupId());
            if (isLiked) {
                feedItem.setLiked(false);
                feedItem.setLikeCount(feedItem.getLikeCount() - 1);
                likeCountView.setText(NumberFormatter.format(feedItem.getLikeCount(), 2));
                VideoActionHelper.dislike(feedItem, enterFrom);
            } else {
                feedItem.setLiked(true);
                feedItem.setLikeCount(feedItem.getLikeCount() + 1);
                likeCountView.setText(NumberFormatter.format(feedItem.getLikeCount(), 2));
                VideoActionHelper.like(feedItem, enterFrom);
            }

            reporter.onLike(!isLiked, feedItem, channelType, position, categoryName);
        }
    }

    /**
     * Tells the host the button's direction; it runs even when toggleLike skipped the change.
     */
    private void reportLike(boolean isLiked) {
        if (drawParams != null && drawParams.mListener != null && feedItem != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", feedItem.getGroupId());
            if (reporter != null) {
                map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
            }
            drawParams.mListener.onDPClickLike(isLiked, map);
            LG.d("DrawHolder", "onDPClickLike isLike = " + isLiked + ", map = " + map.toString());
        }
    }

    private View.OnClickListener likeCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (likeButton != null) {
                likeButton.performClick();
            }
        }
    };

    /**
     * Bus events keep cards of the same group in step. A FeedItemState whose getTimestamp() equals
     * the group id sets liked from isVisible() and the like count from getPosition(); the button
     * changes only when its state differs.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof FeedItemState) {
                FeedItemState itemState = (FeedItemState) event;
                if (itemState.getTimestamp() == feedItem.getGroupId()) {
                    feedItem.setLiked(itemState.isVisible());
                    feedItem.setLikeCount(itemState.getPosition());
                    if (likeButton.isLiked() != itemState.isVisible()) {
                        likeButton.setLiked(itemState.isVisible());
                    }
                    likeCountView.setText(NumberFormatter.format(feedItem.getLikeCount(), 2));
                }
            } else if (event instanceof DialogOptions) {
                DialogOptions dialogOptions = (DialogOptions) event;
                if (TextUtils.isEmpty(dialogOptions.getTitle())) {
                    return;
                }
                // A DialogOptions event whose title equals the author's user id carries a follow
                // change; after applying it, an unfollow on a non-mix card hides the success bar
                // and restores the padding.
                if (feedItem.getAuthor() != null && dialogOptions.getTitle().equals(feedItem.getAuthor().getUserId())) {
                    FollowHelper.applyFollowEvent(feedItem, dialogOptions);
                    refreshFollowButton();
                    if (!feedItem.isMix() && !FollowHelper.isFollowed(feedItem.getAuthor())) {
                        followSuccLayout.setVisibility(View.GONE);
                        if (controlLayout != null) {
                            controlLayout.setPadding(0, DPDrawFollowSuccLayout.OFFSET, 0, 0);
                        }
                    }
                }
            }
        }
    };

    private VideoPlayListener videoListener = new VideoPlayListener() {
        @Override
        public void onPrepared() {
            videoReady = true;
        }

        @Override
        public void onRenderStart() {
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            if (holderCallback != null) {
                holderCallback.onVideoStart();
            }
            // A render that starts after the page was left (playing false) is stopped at once, so
            // a card that lost focus does not play.
            if (!playing) {
                playerView.stop();
                return;
            }
            if (holderCallback != null) {
                holderCallback.onVideoPlay(feedItem);
            }
            if (musicLayout != null) {
                musicLayout.startAnim();
            }
            reportPlayStart();
            buffering = false;
            videoReady = true;
            lineBar.stopLoading();

            coverView.clearAnimation();
            // The shared fade is reused, so its listener is replaced each time; at its end the
            // cover becomes GONE and the video shows through.
            Animation fadeToCover = getFadeAnimation();
            fadeToCover.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    coverView.setVisibility(View.GONE);
                    coverView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            coverView.startAnimation(fadeToCover);
        }

        // Only one automatic recovery is tried per bind, because retryCount is reset in
        // bindHolder and bindHolderWithReuse. -499981 retries through the error view after 500 ms;
        // the other listed codes request a fresh video model. Any other code, or a second failure,
        // shows the error view and closes the watch report.
        @Override
        public void onError(int errorCode, String errorMsg, Throwable throwable) {
            // 这些错误码可通过重新请求播放地址恢复
            boolean urlErrorCode7 = errorCode == -9999
                    || errorCode == -9997
                    || errorCode == -9959
                    || errorCode == -499981
                    || (errorCode == -9990 && feedItem.getVideoModel() == null);
            // Logs the failing model; any exception while building the log line is swallowed so
            // the recovery below still runs.
            try {
                ActionInfo videoModel = feedItem.getVideoModel();
                String jsonStr = null;
                if (videoModel != null) {
                    JSONObject object = videoModel.getRawData();
                    if (object != null) {
                        jsonStr = ByteText.of(object.toString()).string(Charset.defaultCharset());
                    }
                }
                LG.i("DrawHolder", "code = " + errorCode
                        + ", feed is null ? " + String.valueOf(feedItem)
                        + ", videoModel = " + videoModel
                        + ", videoId = " + videoModel.getVideoId()
                        + ", data = " + jsonStr);
            } catch (Exception ex) {
            }
            boolean shouldRetry = retryCount < 1;
            if (urlErrorCode7 && shouldRetry) {
                retryCount++;
                if (errorCode == -499981) {
                    LG.d("DrawHolder", "retry delay 500 by -499981");
                    if (errorView != null) {
                        errorView.show(false);
                        errorView.postDelayed(retryRunnable, 500);
                    }
                } else {
                    LG.i("DrawHolder", "mCurrentRetry = " + retryCount + ", requestVideoWhenExpired()");
                    requestVideoAgain();
                }
            } else {
                errorView.show(true);
                reportPlayOver();
            }
        }

        @Override
        public void onComplete() {
            // Integer.MAX_VALUE marks completion so the next play over reports 100 percent.
            maxPlayedPosition = Integer.MAX_VALUE;

            Map<String, Object> map = new HashMap<>();
            if (feedItem != null) {
                map.put("group_id", feedItem.getGroupId());
                map.put("extra", feedItem.getExtra());
                if (reporter != null) {
                    map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
                }
                map.put("title", feedItem.getTitle());
                map.put("content_type", feedItem.getContentType());
                map.put("video_duration", feedItem.getVideoDuration());
                map.put("video_size", feedItem.getVideoSize());
                map.put("category", feedItem.getCategory());
                if (feedItem.getAuthor() != null) {
                    map.put("author_name", feedItem.getAuthor().getName());
                }
                map.put("is_stick", feedItem.isStick());
                map.put("cover_list", feedItem.getCoverList());
            }
            if (drawParams != null && drawParams.mListener != null) {
                drawParams.mListener.onDPVideoCompletion(map);
                LG.d("DrawHolder", "onDPVideoCompletion map = " + map.toString());
            }

            if (holderCallback != null && holderCallback.getFooterInfo() != null) {
                holderCallback.getFooterInfo().onPlayComplete(feedItem);
            }

            IDPLuckListener luckListener;
            // Channels 1 and 11 use the grid luck listener, others the draw listener; the host can
            // suppress either with mDisableLuckView.
            if (channelType != 1 && channelType != 11) {
                luckListener = LuckInfo.sDrawListener;
            } else {
                luckListener = LuckInfo.sGridListener;
            }
            if (luckListener != null && (drawParams == null || !drawParams.mDisableLuckView)) {
                luckListener.onDPVideoCompletion(map);
            }
            if (holderCallback != null) {
                holderCallback.onVideoCompleted(false);
            }
        }

        // 缓冲处理逻辑
        @Override
        public void onInfo(int status, int extra) {
            // Status -42 reports a pause to the presenter and host and sets buffering; -41 reports
            // continue only when buffering is set.
            if (status == -42) {
                onVideoPause();
                buffering = true;
            } else if (status == -41 && buffering) {
                buffering = false;
                onVideoContinue();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (coverView != null) {
                coverView.setVideoSize(width, height);
            }
        }

        @Override
        public void onProgress(long progress) {
            // Keeps the furthest position, except after completion, when the MAX_VALUE mark stays
            // frozen.
            if (maxPlayedPosition < progress && maxPlayedPosition != Integer.MAX_VALUE) {
                maxPlayedPosition = progress;
            }
            if (seekLayout != null) {
                seekLayout.setProgress(Long.valueOf(progress).intValue());
            }
            // While the page is left, the video is paused again on each tick it is found playing.
            if (pausedByHome && playerView != null && playerView.isPlaying()) {
                playerView.pause();
            }

            if (adShowing && playerView != null && playerView.isPlaying()) {
                playerView.pause();
            }

            // Threshold checks run only when not dragging; the release handler runs them itself.
            if (!seeking) {
                checkAdTrigger(false);
                checkAdProgress(false);
                updateProgressReport(true);
            }

            if (drawParams != null && drawParams.mListener != null) {
                drawParams.mListener.onDurationChange(progress);
            }
        }
    };

    /**
     * Posted 500 ms after error -499981; onRecycle removes it.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (errorView != null) {
                errorView.retry();
            }
        }
    };

    /**
     * Built on first use and shared: scales the play icon from 1.5 to 1.0 around its centre in 150
     * ms and keeps the end state.
     */
    private Animation getScaleAnimation() {
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setDuration(150);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return scaleAnimation;
    }

    /**
     * Built on first use and shared: fades the cover out over 300 ms and keeps the end state.
     */
    private Animation getFadeAnimation() {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setDuration(300L);
        }
        return fadeAnimation;
    }

    /**
     * Unregisters from DrawRegistry and EventBus and drops the pending retry before releasing the
     * player and the third ad, so no callback or delayed task reaches a recycled holder.
     */
    @Override
    public void onRecycle() {
        DrawRegistry.getInstance().unregister(this);
        EventBus.getInstance().unregister(eventListener);
        if (errorView != null) {
            errorView.removeCallbacks(retryRunnable);
        }
        if (playerView != null) {
            // The listener is cleared before release, so player callbacks cannot run against a
            // recycled holder.
            playerView.setVideoListener(null);
            playerView.release();
        }
        if (thirdAd != null) {
            thirdAd.destroy();
            thirdAd = null;
        }
        if (likeButton != null) {
            likeButton.reset();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (playIcon != null) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.GONE);
        }
        if (coverView != null) {
            coverView.clearAnimation();
            coverView.setVisibility(View.GONE);
            coverView.setImageDrawable(null);
        }
        if (avatarView != null) {
            avatarView.setImageDrawable(null);
        }
        if (musicLayout != null) {
            musicLayout.resetAnim();
            if (musicLayout.getIconView() != null) {
                musicLayout.getIconView().setImageDrawable(null);
            }
        }
        if (musicMarqueeView != null) {
            musicMarqueeView.stopScroll();
        }
        if (lineBar != null) {
            lineBar.release();
        }
        if (likeAnimLayout != null) {
            likeAnimLayout.reset();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        if (followAnimSet != null) {
            followAnimSet.cancel();
            followAnimSet.removeAllListeners();
        }
    }

    /**
     * The page became the shown one: registers for screen events, resets the report and starts
     * playback with loading indicators, clears the home pause and restores the name and
     * description the third ad hid. Ads with a zero threshold are offered, then the follow end tip
     * and the layout mode.
     */
    @Override
    public void onShow() {
        super.onShow();
        visible = true;
        DrawRegistry.getInstance().register(this);
        resetPlayState();
        pausedByHome = false;
        if (!isInteractionDisabled()) {
            if (authorNameView != null) {
                authorNameView.setVisibility(View.VISIBLE);
            }
            if (descView != null) {
                descView.setVisibility(View.VISIBLE);
            }
        }

        if (SettingsManager.getInstance().getFirstAdProgress() == 0) {
            tryShowFirstAd();
        }
        if (SettingsManager.getInstance().getSecondAdProgress() == 0) {
            tryShowSecondAd();
        }
        if (SettingsManager.getInstance().getThirdAdProgress() == 0) {
            tryShowThirdAdView();
        }

        // 最后一条关注内容时，提示关注更新已看完
        if (!isInteractionDisabled() && channelType == DrawFragment.CHANNEL_FOLLOW) {
            if (feedItem != null && !feedItem.isFollowEndShown()) {
                // The end tip shows only in the followed authors' feed, on its last item and only
                // once per item. Example: 10 items means position 9.
                if (holderCallback != null && holderCallback.getItemCount() > 0
                        && holderCallback.getItemCount() == position + 1) {
                    feedItem.setFollowEndShown(true);
                    showFollowEndTip();
                }
            }
        }
        // hide control for user mode or host mode
        applyLayoutMode();
    }

    /**
     * Pauses without stopping, so onPause can resume at the same position.
     */
    @Override
    public void onHide() {
        super.onHide();
        visible = false;
        pauseByHome();
    }

    /**
     * Stops playback and closes the watch report, unregisters screen events, and resets ad flags,
     * follow UI and an expanded description, so the card is back in its initial state for its next
     * show.
     */
    @Override
    public void onResume() {
        super.onResume();
        visible = false;
        DrawRegistry.getInstance().unregister(this);
        releasePlayback();
        buffering = false;
        lastWatchedDuration = -1;

        firstAdDone = false;
        secondAdDone = false;
        coverAdDone = false;
        seeking = false;
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (followTipView != null) {
            followTipView.setVisibility(View.GONE);
        }
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
            if (!feedItem.isMix()) {
                controlLayout.setPadding(0, DPDrawFollowSuccLayout.OFFSET, 0, 0);
            }
        }
        if (followSuccLayout != null) {
            followSuccLayout.setVisibility(View.GONE);
        }
        if (followAnimSet != null) {
            followAnimSet.cancel();
            followAnimSet.removeAllListeners();
        }
        // 收起已展开的描述
        if (descView != null && descView.isExpandable() && !DPExpandableTextView.Status.CONTRACT.equals(descView.getStatus())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandTextView.getLayoutParams();
            descView.setStatus(DPExpandableTextView.Status.CONTRACT);
            expandTextView.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
            expandTextView.setLayoutParams(params);
        }

        // hide control for user mode or host mode
        applyLayoutMode();
    }

    /**
     * Marks the card visible and resumes a video paused by onHide.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = true;
        resumeFromHome();
    }

    /**
     * Clears the presenter before starting so this showing is reported afresh; custom cards also
     * report a show.
     */
    private void resetPlayState() {
        reporter.reset();
        pauseVideo(true);
        if (isCustomType()) {
            reporter.onCustomShow(feedItem);
        }
    }

    /**
     * Starts playback: sets playing, hides the play icon and error, and calls start. If the video
     * is still not ready after 300 ms the line bar loads, and with showLoading the large loading
     * view shows and a PlaceholderModel event is posted.
     */
    private void pauseVideo(boolean showLoading) {
        playing = true;
        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);
        errorView.show(false);
        playerView.start();

        lineBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!videoReady) {
                    lineBar.startLoading();
                }
            }
        }, 300);
        if (showLoading && loadingView != null) {
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoReady) {
                        new PlaceholderModel().post();
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * The report runs before stop so the player's position and watched duration are still
     * available to it.
     */
    private void releasePlayback() {
        reportPlayOver();
        playing = false;
        playerView.stop();
        playIcon.clearAnimation();
        coverView.clearAnimation();
    }

    /**
     * Only pauses a playing player; the flags are set either way, so a video that starts later is
     * paused by the next progress tick.
     */
    private void pauseByHome() {
        playing = false;
        pausedByHome = true;
        LG.i("DrawHolder", "pause3 mIsPlaying = false, mIsPauseByHome = true");
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
            playIcon.clearAnimation();
            coverView.clearAnimation();
        }
    }

    /**
     * Restarts only when onHide paused it. A visible play icon means the user had paused, so the
     * video stays paused.
     */
    private void resumeFromHome() {
        if (pausedByHome && playerView != null) {
            pausedByHome = false;
            if (playIcon.isShown()) {
                return;
            }
            if (!adShowing) {
                pauseVideo(false);
            }

            // 隐藏互动区域时，不需要播放音乐动画
            if (isInteractionDisabled()) {
                return;
            }
            if (feedItem.hasMusic()) {
                musicMarqueeView.startScroll();
            }
            musicLayout.startAnim();
        }
    }

    /**
     * External play control: no-op before the video is ready or when already in the wanted state;
     * otherwise toggles and shows or hides the play icon to match.
     */
    public void updatePlayState(boolean playing) {
        if (!videoReady) {
            return;
        }
        if (playerView.isPlaying() == playing) {
            return;
        }
        playerView.togglePlay();
        playIcon.clearAnimation();
        if (playerView.isPlaying()) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.startAnimation(getScaleAnimation());
        }
    }

    /**
     * Logs live_icon_click, then opens live when both live key and secret are set or the build is
     * not debug; only a debug build without both values gets the failure toast.
     */
    @Override
    public void onLiveIconClick() {
        super.onLiveIconClick();
        EventBuilder.create(enterFrom, "live_icon_click", scene, extraMap)
                .putLong("group_id", feedItem.getGroupId())
                .putString("category_server", feedItem.getCategoryServer())
                .putString("category_name", EventReporter.resolveCategoryName(channelType, categoryName))
                .putString("enter_from", EventReporter.resolveClickType(feedItem, channelType, categoryName))
                .send();
        String liveKey = AppConfig.getInstance().getLiveKey();
        String liveSecret = AppConfig.getInstance().getLiveSecret();
        if (!TextUtils.isEmpty(liveKey) && !TextUtils.isEmpty(liveSecret) || !DevInfo.sIsDebug) {
            DPDrawPlayActivity.startLive(drawParams, extraMap);
            return;
        }
        ToastUtils.show(getItemView().getContext(),
                getItemView().getResources().getString(R.string.ttdp_open_live_from_micro_video_failed_hint));
    }

    /**
     * Shows the no-more-follow tip in place of the controls; its button is hidden in the
     * follow-only channel.
     */
    @Override
    public void showFollowEmptyTip(boolean show) {
        super.showFollowEmptyTip(show);
        if (show) {
            if (followTipView != null) {
                followTipView.setVisibility(View.VISIBLE);
                followTipView.setTip("没有更多关注内容了", "去推荐页");
                followTipView.setButtonVisible(!isFollowOnlyChannel());
            }
            if (controlLayout != null) {
                controlLayout.setVisibility(View.GONE);
            }
        } else {
            if (followTipView != null) {
                followTipView.setVisibility(View.GONE);
            }
            if (controlLayout != null) {
                controlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True while the first or second ad is shown. Otherwise, on the current page of a non-ad item,
     * a first or second ad feed also counts.
     */
    public boolean isAdBlocking() {
        if (!firstAdShown && !secondAdShown) {
            if (feedItem.getFirstAdFeed() != null
                    && holderCallback != null && holderCallback.getCurrentPosition() == position) {
                return !feedItem.isAd();
            }
            if (feedItem.getSecondAdFeed() != null
                    && holderCallback != null && holderCallback.getCurrentPosition() == position) {
                return !feedItem.isAd();
            }
            return false;
        }
        return true;
    }

    /**
     * Same tip as showFollowEmptyTip with the end-of-updates text.
     */
    private void showFollowEndTip() {
        if (followTipView != null) {
            followTipView.setVisibility(View.VISIBLE);
            followTipView.setTip("近期关注更新都看完了", "去推荐页");
            followTipView.setButtonVisible(!isFollowOnlyChannel());
        }
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Play source comes from the adapter; cache info is the literal "null" unless the source is
     * cache_video. The host, footer and luck listeners are notified only when reporter.onPlayStart
     * returns true.
     */
    private void reportPlayStart() {
        String playSource = holderCallback != null ? holderCallback.getPlaySource(feedItem) : "online_video";
        String cacheInfo;
        if ("cache_video".equals(playSource) && holderCallback != null) {
            cacheInfo = holderCallback.getCacheInfo();
        } else {
            cacheInfo = "null";
        }
        long cacheSize = holderCallback != null ? holderCallback.getCacheSize() : 0L;
        if (reporter != null) {
            DPRole role = drawParams != null ? drawParams.mRole : DPRole.NONE;
            boolean quizMode = drawParams != null && drawParams.mQuizMode == 1;
            if (reporter.onPlayStart(feedItem, channelType, sourceType, position, categoryName, playSource, cacheInfo,
                    cacheSize, role, quizMode, feedItem.getSurvey() != null, null, null)) {
                Map<String, Object> map = buildVideoParams();
                if (drawParams != null && drawParams.mListener != null) {
                    drawParams.mListener.onDPVideoPlay(map);
                    LG.d("DrawHolder", "onDPVideoPlay map = " + map.toString());
                }
                if (holderCallback != null && holderCallback.getFooterInfo() != null) {
                    holderCallback.getFooterInfo().onPlayStart(feedItem);
                }
                IDPLuckListener luckListener;
                if (channelType != 1 && channelType != 11) {
                    luckListener = LuckInfo.sDrawListener;
                } else {
                    luckListener = LuckInfo.sGridListener;
                }
                if (luckListener != null && (drawParams == null || !drawParams.mDisableLuckView)) {
                    luckListener.onDPVideoPlay(map);
                }
            }
        }
    }

    /**
     * Common fields for play start and the quiz binding; video size and quiz cap are added only
     * when the model or quiz exists.
     */
    private Map<String, Object> buildVideoParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", feedItem.getGroupId());
        map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
        map.put("extra", feedItem.getExtra());
        map.put("title", feedItem.getTitle());
        map.put("content_type", feedItem.getContentType());
        map.put("video_duration", feedItem.getVideoDuration());
        map.put("video_size", feedItem.getVideoSize());
        map.put("category", feedItem.getCategory());
        if (feedItem.getAuthor() != null) {
            map.put("author_name", feedItem.getAuthor().getName());
        }
        map.put("is_stick", feedItem.isStick());
        map.put("cover_list", feedItem.getCoverList());
        if (feedItem.getVideoModel() != null) {
            map.put("video_width", feedItem.getVideoModel().getWidth());
            map.put("video_height", feedItem.getVideoModel().getHeight());
        }
        if (feedItem.getQuiz() != null) {
            map.put("is_cap", feedItem.getQuiz().isCap());
        }
        return map;
    }

    /**
     * Sends watch time since the previous report. Example: watched 8000 then 20000 gives 8000 then
     * 12000; a first report sends the full value. A zero duration forces the time to 0.
     */
    private void reportPlayOver() {
        if (maxPlayedPosition < playerView.getCurrentPosition() && maxPlayedPosition != Integer.MAX_VALUE) {
            maxPlayedPosition = playerView.getCurrentPosition();
        }
        long duration = playerView != null ? playerView.getDuration() : 0L;
        long watchedDuration = playerView != null ? playerView.getWatchedDuration() : 0L;
        // 只统计上次上报之后新增的观看时长
        long playDuration;
        if (lastWatchedDuration > -1L && watchedDuration > 0L) {
            playDuration = watchedDuration - lastWatchedDuration;
        } else {
            playDuration = watchedDuration;
        }
        lastWatchedDuration = watchedDuration;
        if (duration == 0L) {
            playDuration = 0L;
        }
        // Percent is the furthest position reached over the duration, clamped to 100. Example:
        // 12000 of 20000 ms gives 60. After onComplete the position is Integer.MAX_VALUE, so the
        // ratio is huge and the clamp reports 100.
        int percent = Math.min(Float.valueOf((duration == 0L ? 0.0F : (float) maxPlayedPosition / duration) * 100.0F).intValue(), 100);
        String playSource = holderCallback != null ? holderCallback.getPlaySource(feedItem) : "online_video";
        String cacheInfo;
        if ("cache_video".equals(playSource) && holderCallback != null) {
            cacheInfo = holderCallback.getCacheInfo();
        } else {
            cacheInfo = "null";
        }
        long cacheSize = holderCallback != null ? holderCallback.getCacheSize() : 0L;
        if (reporter != null) {
            DPRole role = drawParams != null ? drawParams.mRole : DPRole.NONE;
            boolean quizMode = drawParams != null && drawParams.mQuizMode == 1;
            // Only when the presenter accepts the report do the host, footer and luck listeners
            // hear of it; the map adds percent and duration to the common fields.
            if (reporter.onPlayOver(feedItem, channelType, sourceType, position, playDuration, percent, categoryName,
                    playSource, cacheInfo, cacheSize, role, quizMode, feedItem.getSurvey() != null, null, null)) {
                Map<String, Object> map = new HashMap<>();
                map.put("group_id", feedItem.getGroupId());
                map.put("percent", percent);
                map.put("duration", playDuration);
                map.put("category_name", EventReporter.resolveCategoryName(channelType, categoryName));
                map.put("extra", feedItem.getExtra());
                map.put("title", feedItem.getTitle());
                map.put("content_type", feedItem.getContentType());
                map.put("video_duration", feedItem.getVideoDuration());
                map.put("video_size", feedItem.getVideoSize());
                map.put("category", feedItem.getCategory());
                if (feedItem.getAuthor() != null) {
                    map.put("author_name", feedItem.getAuthor().getName());
                }
                map.put("is_stick", feedItem.isStick());
                map.put("cover_list", feedItem.getCoverList());
                if (drawParams != null && drawParams.mListener != null) {
                    drawParams.mListener.onDPVideoOver(map);
                    LG.d("DrawHolder", "onDPVideoOver map = " + map.toString());
                }
                if (holderCallback != null && holderCallback.getFooterInfo() != null) {
                    holderCallback.getFooterInfo().onPlayOver(feedItem);
                }
                IDPLuckListener luckListener;
                if (channelType != 1 && channelType != 11) {
                    luckListener = LuckInfo.sDrawListener;
                } else {
                    luckListener = LuckInfo.sGridListener;
                }
                if (luckListener != null && (drawParams == null || !drawParams.mDisableLuckView)) {
                    luckListener.onDPVideoOver(map);
                }
            }
        }
    }

    /**
     * Fetches a fresh video model for the vid. It is accepted when the video ids match or the old
     * model has no id; then the source is swapped, playback restarts and the adapter is told. Any
     * other outcome shows the error view and reports play over.
     */
    private void requestVideoAgain() {
        if (feedItem != null && feedItem.getVid() != null) {
            StreamRequests.getInstance().sendReport(enterFrom, feedItem.getVid(), new ResponseCallback<VideoModelResponse>() {
                @Override
                public void onFailure(int code, String message, VideoModelResponse response) {
                    errorView.show(true);
                    reportPlayOver();
                }

                @Override
                public void onSuccess(VideoModelResponse response) {
                    try {
                        ActionInfo videoModel = (ActionInfo) response.getData();
                        if (feedItem != null && videoModel != null && videoModel.getVideoId() != null
                                && videoModel.getRawData() != null
                                && (feedItem.getVideoModel() == null
                                || TextUtils.isEmpty(feedItem.getVideoModel().getVideoId())
                                || videoModel.getVideoId().equals(feedItem.getVideoModel().getVideoId()))) {
                            feedItem.setVideoModel(videoModel);
                            playerView.resetSource();
                            playerView.setUrl(feedItem.getVideoModel());
                            errorView.show(false);
                            pauseVideo(false);
                            if (holderCallback != null) {
                                holderCallback.onVideoModelUpdated(videoModel);
                            }
                            return;
                        }
                    } catch (Throwable ignored) {
                    }
                    errorView.show(true);
                    reportPlayOver();
                }
            });
            return;
        }
        errorView.show(true);
        reportPlayOver();
    }

    private void openAuthorPage(String clickFrom, View view, FeedItem item) {
        if (view == null) {
            return;
        }
        if (!SettingsManager.getInstance().isAuthorPageEnabled()) {
            return;
        }
        // In channel 2 with an Activity context the click closes the Activity instead of opening a
        // new author page.
        if (channelType == 2 && view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
            return;
        }
        DPAuthor2Activity.start(item, item.getAuthor(), enterFrom, scene,
                AuthorParams.create().setType(1).setDrawParams(drawParams).setClickFrom(clickFrom), extraMap);
    }

    /**
     * Pause reports go to the presenter, host, footer and luck listener, then reportPlayOver sends
     * the watch time so far; lastWatchedDuration keeps later reports incremental.
     */
    private void onVideoPause() {
        seekLayout.setBuffering(true);
        String category;
        if (reporter != null) {
            reporter.onPause(feedItem, channelType, categoryName);
            category = EventReporter.resolveCategoryName(channelType, categoryName);
        } else {
            category = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", feedItem.getGroupId());
        map.put("category_name", category);
        map.put("duration", playerView != null ? playerView.getCurrentPosition() : 0L);
        map.put("extra", feedItem.getExtra());
        map.put("title", feedItem.getTitle());
        map.put("content_type", feedItem.getContentType());
        map.put("video_duration", feedItem.getVideoDuration());
        map.put("video_size", feedItem.getVideoSize());
        map.put("category", feedItem.getCategory());
        if (feedItem.getAuthor() != null) {
            map.put("author_name", feedItem.getAuthor().getName());
        }
        map.put("is_stick", feedItem.isStick());
        map.put("cover_list", feedItem.getCoverList());
        if (drawParams != null && drawParams.mListener != null && feedItem != null) {
            drawParams.mListener.onDPVideoPause(map);
            LG.d("DrawHolder", "onDPVideoPause map = " + map.toString());
        }
        if (holderCallback != null && holderCallback.getFooterInfo() != null) {
            holderCallback.getFooterInfo().onPlayPause(feedItem);
        }
        IDPLuckListener luckListener;
        if (channelType != 1 && channelType != 11) {
            luckListener = LuckInfo.sDrawListener;
        } else {
            luckListener = LuckInfo.sGridListener;
        }
        if (luckListener != null && (drawParams == null || !drawParams.mDisableLuckView)) {
            luckListener.onDPVideoPause(map);
        }
        reportPlayOver();
    }

    /**
     * Mirror of onVideoPause without the watch report; in USER role the play icon is also hidden.
     */
    private void onVideoContinue() {
        seekLayout.setBuffering(false);
        if (drawParams.mRole == DPRole.USER) {
            playIcon.clearAnimation();
            playIcon.setVisibility(View.GONE);
        }
        String category;
        if (reporter != null) {
            reporter.onContinue(feedItem, channelType, categoryName);
            category = EventReporter.resolveCategoryName(channelType, categoryName);
        } else {
            category = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", feedItem.getGroupId());
        map.put("category_name", category);
        map.put("extra", feedItem.getExtra());
        map.put("title", feedItem.getTitle());
        map.put("content_type", feedItem.getContentType());
        map.put("video_duration", feedItem.getVideoDuration());
        map.put("video_size", feedItem.getVideoSize());
        map.put("category", feedItem.getCategory());
        if (feedItem.getAuthor() != null) {
            map.put("author_name", feedItem.getAuthor().getName());
        }
        map.put("is_stick", feedItem.isStick());
        map.put("cover_list", feedItem.getCoverList());
        if (drawParams != null && drawParams.mListener != null && feedItem != null) {
            drawParams.mListener.onDPVideoContinue(map);
            LG.d("DrawHolder", "onDPVideoContinue map = " + map.toString());
        }
        if (holderCallback != null && holderCallback.getFooterInfo() != null) {
            holderCallback.getFooterInfo().onPlayResume(feedItem);
        }
        IDPLuckListener luckListener;
        if (channelType != 1 && channelType != 11) {
            luckListener = LuckInfo.sDrawListener;
        } else {
            luckListener = LuckInfo.sGridListener;
        }
        if (luckListener != null && (drawParams == null || !drawParams.mDisableLuckView)) {
            luckListener.onDPVideoContinue(map);
        }
    }

    private boolean isHideFollow() {
        return drawParams.mIsHideFollow;
    }

    /**
     * Host draw channel type 2; hides the follow tip's button.
     */
    private boolean isFollowOnlyChannel() {
        return drawParams.mDrawChannelType == 2;
    }

    /**
     * Host seek: ignored before the video is ready, otherwise starts playback and seeks.
     */
    public void seekTo(long progress) {
        if (videoReady) {
            pauseVideo(false);
            playerView.seekTo(progress);
        }
    }

    /**
     * Includes the role, unlike isDisabled, which counts only quiz, survey and quiz mode.
     */
    public boolean isInteractionDisabled() {
        return quizShown || surveyShown || drawParams.mRole != DPRole.NONE || drawParams.mQuizMode == 1;
    }

    @Override
    public boolean isDisabled() {
        return quizShown || surveyShown || drawParams.mQuizMode == 1;
    }

    /**
     * Restarts playback, but only for a visible card that is not already playing.
     */
    @Override
    public void onScreenHidden() {
        if (playerView.isPlaying() || !visible) {
            return;
        }
        playIcon.clearAnimation();
        playIcon.setVisibility(View.GONE);
        playerView.start();
        // 隐藏互动区域时，不需要播放音乐动画
        if (isInteractionDisabled()) {
            return;
        }
        if (feedItem.hasMusic()) {
            musicMarqueeView.startScroll();
        }
        musicLayout.startAnim();
    }

    /**
     * Pauses a playing video and shows the play icon.
     */
    @Override
    public void onScreenShown() {
        if (!playerView.isPlaying()) {
            return;
        }
        playerView.pause();
        playIcon.setVisibility(View.VISIBLE);
        playIcon.startAnimation(getScaleAnimation());
        // 隐藏互动区域时，不需要暂停音乐动画
        if (isInteractionDisabled()) {
            return;
        }
        if (feedItem.hasMusic()) {
            musicMarqueeView.pauseScroll();
        }
        musicLayout.pauseAnim();
    }

    /**
     * Pauses a playing video without showing the play icon.
     */
    @Override
    public void onBackgroundPause() {
        if (!playerView.isPlaying()) {
            return;
        }
        playerView.pause();
        // 隐藏互动区域时，不需要暂停音乐动画
        if (isInteractionDisabled()) {
            return;
        }
        if (feedItem.hasMusic()) {
            musicMarqueeView.pauseScroll();
        }
        musicLayout.pauseAnim();
    }

    @Override
    public void onVisibilityUpdate() {
    }
}
