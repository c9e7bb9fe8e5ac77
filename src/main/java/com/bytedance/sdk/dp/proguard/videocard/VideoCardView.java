/*
 * Builds a horizontal strip of video cards that opens a full-screen draw-play player when a card
 * is tapped, when the title is clicked, or when the strip is over-swiped past its end. create
 * stores the caller's lists and params through setData, and only then does initialize inflate the
 * layout, wrap the card list with a header and an end item, and build the click reporter. While
 * attached, the view listens on the shared EventBus: it follows the player's current item,
 * replaces or drops cards, and adds cards when the strip is empty. The adapter items and cardList
 * are kept index-aligned, so every insert or remove is applied to both at the same index. Exposure
 * tracking is stopped on inserts and removals and restarted on any adapter change or when the host
 * calls resumeExposure.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.dislike.DislikeWindowManager;
import com.bytedance.sdk.dp.core.business.view.rv.DPHorizontalRecyclerView;
import com.bytedance.sdk.dp.core.business.view.rv.HorizontalScrollListener;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.decoration.LinearDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.ItemHolder;
import com.bytedance.sdk.dp.proguard.event.JobPair;
import com.bytedance.sdk.dp.proguard.event.ScaleOptions;
import com.bytedance.sdk.dp.proguard.event.TargetHolder;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.model.AdItem;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.EndItem;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.HeaderItem;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel view for video card styles.
 */
class VideoCardView extends FrameLayout {

    /**
     * Last computed over-swipe ratio, shared by both scroll listeners; 0.5 or more at the end of a
     * gesture opens the player, after which it is reset to 0.
     */
    private float swipeProgress;
    /**
     * Adapter/cardList index of the card last tapped or last reported by the player, used to
     * scroll the strip back to that card.
     */
    private int currentIndex;

    /**
     * Only checked for being non-empty in getCardsFrom; the cards themselves are read from
     * cardList.
     */
    private List sourceList;
    /**
     * Because the header sits at index 0, a position in cardList equals the same position in the
     * adapter.
     */
    private List cardList;   // Card list; header and end items are added to it.

    private DPOverScrollLayout overScrollLayout;
    private DPHorizontalRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private VideoCardItemGroup cardAdapter;

    private TextView titleView;
    private ImageView dislikeView;
    private RelativeLayout titleLayout;

    /**
     * Created once in initAdManager and reports every player launch with the scene string chosen
     * from cardStyle.
     */
    private ClickReporter adManager;

    /**
     * Only created when an exposure callback was passed in; every use is null-checked, so tracking
     * is optional.
     */
    private ExposureTracker exposureTracker;

    private ExposureTracker.ExposureListener exposureCallback;

    private AdSlot adConfig;
    private DPWidgetVideoCardParams cardParams;
    /**
     * Chooses the layout (style 1 with the XL font), the custom height (style 3) and the click
     * scene in initAdManager.
     */
    private int cardStyle;

    private String cardKey;

    /**
     * This constructor does not inflate anything; create must be used so that setData runs and
     * fills the fields before initialize reads them.
     */
    public VideoCardView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    private void initialize() {
        initViews();
        addPlaceholderCards();
        initAdManager();
    }

    /**
     * Factory that wraps the context and both lists through ZeusTransformUtils, builds the view
     * and passes everything to setData, which triggers the whole setup.
     */
    public static VideoCardView create(Context context, DPWidgetVideoCardParams params,
                                       List<Object> source, List<Object> data, int style,
                                       AdSlot adConfig, String cardKey,
                                       ExposureTracker.ExposureListener callback) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        List list = (List) ZeusTransformUtils.wrapperContextForParams(source, List.class, "com.byted.dpsdkx");
        List list2 = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        VideoCardView panel = new VideoCardView(context2);
        panel.setData(list, list2, params, style, adConfig, cardKey, callback);
        return panel;
    }

    /**
     * Each attach registers the event receiver and adapter observer and fires onDPClientShow
     * again, so a view that is detached and re-attached reports a new show.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        EventBus.getInstance().register(eventReceiver);
        if (cardParams != null && cardParams.mListener != null) {
            cardParams.mListener.onDPClientShow(null);
        }
        if (cardAdapter != null) {
            cardAdapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters what onAttachedToWindow registered, so a detached strip stops reacting to
        // player events and adapter changes.
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
        EventBus.getInstance().unregister(eventReceiver);
        if (cardAdapter != null) {
            cardAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Reads cardStyle, cardParams, adConfig, cardKey and exposureCallback, so it must run after
     * setData has stored them; it builds views, adapter, decorations and every listener.
     */
    private void initViews() {
        // The XL-font layout is used only when the global font style is FONT_XL and cardStyle is
        // 1; every other case gets the default layout.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL
                && cardStyle == 1) {
            ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_view_xl_font, "layout", "ttdp_video_card_view_xl_font"), this, "com.byted.dpsdkx");
        } else {
            ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_view, "layout", "ttdp_video_card_view"), this, "com.byted.dpsdkx");
        }
        overScrollLayout = (DPOverScrollLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_scroll_layout, "id", "ttdp_scroll_layout")), DPOverScrollLayout.class, "com.byted.dpsdkx");
        recyclerView = (DPHorizontalRecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_rv, "id", "ttdp_video_card_rv")), DPHorizontalRecyclerView.class, "com.byted.dpsdkx");
        // The tracker is attached to the recycler view with a 1000 ms threshold, so an item counts
        // as exposed only after staying visible that long.
        if (exposureCallback != null) {
            exposureTracker = new ExposureTracker();
            exposureTracker.setDurationThreshold(1000);
            exposureTracker.attach(recyclerView, exposureCallback);
        }
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_title_tv, "id", "ttdp_video_card_title_tv")), TextView.class, "com.byted.dpsdkx");
        dislikeView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_dislike, "id", "ttdp_video_card_dislike")), ImageView.class, "com.byted.dpsdkx");
        titleLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_card_title_layout, "id", "ttdp_video_card_title_layout")), RelativeLayout.class, "com.byted.dpsdkx");

        layoutManager = new LinearLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), LinearLayoutManager.HORIZONTAL, false);
        cardAdapter = new VideoCardItemGroup((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), cardParams, adConfig, itemClickListener, recyclerView, cardStyle, cardKey);
        // Any insert or remove pauses exposure tracking; the adapter observer below starts it
        // again once the change is dispatched.
        cardAdapter.setDataChangeListener(new MultiTypeAdapter.OnDataChangeListener() {
            @Override
            public void onInserted(int index, int count) {
                if (exposureTracker != null) {
                    exposureTracker.stop();
                }
            }

            @Override
            public void onRemoved(int index, int count) {
                if (exposureTracker != null) {
                    exposureTracker.stop();
                }
            }

            @Override
            public void onCleared() {
            }
        });
        if (cardParams != null && cardParams.mIsHideTitle) {
            titleLayout.setVisibility(View.GONE);
        }
        // The arrow drawable gets explicit 16dp bounds because setCompoundDrawables does not size
        // drawables itself.
        Drawable drawable = ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDrawable(ZeusTransformUtils.mapRes(R.drawable.ttdp_more_left, "drawable", "ttdp_more_left"));
        drawable.setBounds(0, 0, ScreenUtils.dp2px(16), ScreenUtils.dp2px(16));
        titleView.setCompoundDrawables(null, null, drawable, null);
        LinearDividerDecoration decoration = new LinearDividerDecoration(LinearLayoutManager.HORIZONTAL);
        decoration.setDividerColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_transparent_color, "color", "ttdp_transparent_color")));
        decoration.setDividerSize((int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_item_divider_width, "dimen", "ttdp_video_card_item_divider_width")));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(cardAdapter);
        // Only style 3 with a positive mCardHeight overrides the list height, converting it from
        // dp; the cast requires the inflated layout to place the list inside a LinearLayout.
        if (cardStyle == 3 && cardParams.mCardHeight > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(recyclerView.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdkx");
            lp.height = ScreenUtils.dp2px(cardParams.mCardHeight);
            recyclerView.setLayoutParams(lp);
        }

        overScrollLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int offset, boolean isEnd) {
                // Positive offsets are ignored, so only a pull past the end counts. Progress is
                // the pull distance over 40dp: a 30dp pull gives 0.75.
                if (offset > 0) {
                    return;
                }
                float progress = Math.abs(offset) / (float) ScreenUtils.dp2px(40);
                swipeProgress = progress; // save progress
                // While the finger is still down the ratio is only broadcast as a ScaleOptions
                // event; the decision to open waits for the end of the gesture.
                if (!isEnd) {
                    ScaleOptions.create().setScale(progress).post();
                    return;
                }
                // At gesture end a ratio of 0.5 or more (20dp or more of pull) opens the player
                // from the last card, and the broadcast scale is reset to 0 one second later.
                if (swipeProgress >= 0.5f && isEnd) {
                    openDrawPlay(getCardsFrom(null), 16);
                    swipeProgress = 0f;
                    if (cardParams != null && cardParams.mListener != null) {
                        cardParams.mListener.onDPLSwipeEnter();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScaleOptions.create().setScale(0).post();
                        }
                    }, 1000);
                }
            }
        });

        recyclerView.addOnScrollListener(new HorizontalScrollListener() {
            @Override
            public void onScrollIdle(boolean isDown, int firstVisiblePos) {
                super.onScrollIdle(isDown, firstVisiblePos);
                int lastIndex = layoutManager.getItemCount();
                if (isDown) {
                    if (firstVisiblePos + 2 == lastIndex - 1) {
                        layoutManager.scrollToPositionWithOffset(lastIndex - 1, ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) - ScreenUtils.dp2px(20));
                    } else {
                        smoothScrollToPosition(firstVisiblePos, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }
                } else {
                    // In the other direction the end snap happens when the next item is one of the
                    // last two; otherwise the next item is animated to the card offset, so a
                    // partly scrolled card always settles fully in view.
                    if (firstVisiblePos + 1 == lastIndex - 1 || firstVisiblePos + 1 == lastIndex - 2) {
                        layoutManager.scrollToPositionWithOffset(lastIndex - 1, ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) - ScreenUtils.dp2px(20));
                    } else {
                        smoothScrollToPosition(firstVisiblePos + 1, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }
                }
            }

            @Override
            public void onScrollOffset(int offset, boolean end) {
                super.onScrollOffset(offset, end);
                // Width is how much of the end item is revealed: screen width minus its left
                // offset minus 20dp; dividing by 65dp gives the ratio, so 39dp revealed yields
                // 0.6.
                float width = (ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) - offset - ScreenUtils.dp2px(20));
                float progress;
                // On release with a ratio under 0.5 the strip springs back to the resting end
                // position with scale 0 right away.
                if (end) {
                    progress = 0f;
                    if (swipeProgress < 0.5f) {
                        scrollToEndDelayed(0, 0f);
                    }
                } else {
                    progress = width / ScreenUtils.dp2px(65);
                    swipeProgress = progress;
                    ScaleOptions.create().setScale(progress).post();
                }
                // A release at 0.5 or more opens the player from the last card; the spring-back is
                // delayed by one second so the strip does not move while the player is opening.
                if (swipeProgress >= 0.5f && end) {
                    openDrawPlay(getCardsFrom(null), 16);
                    swipeProgress = 0f;
                    if (cardParams != null && cardParams.mListener != null) {
                        cardParams.mListener.onDPLSwipeEnter();
                    }
                    scrollToEndDelayed(1000, progress);
                }
            }
        });

        cardAdapter.setEventListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View v, Object data, ItemViewHolder holder, int position) {
                if (holder == null) {
                    return;
                }
                if (ZeusTransformUtils.instanceOf(data, FeedItem.class)) {
                    FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");
                    // The -1 removes the header slot and the start index is capped at 15: tapping
                    // adapter position 3 passes 2, position 20 passes 15. The list passed starts
                    // at the tapped card.
                    openDrawPlay(getCardsFrom(feedItem), Math.min(position - 1, 15));
                    currentIndex = cardList.indexOf(feedItem);
                    if (cardParams != null && cardParams.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", feedItem.getGroupId());
                        cardParams.mListener.onDPItemClick(map);
                    }
                } else if (ZeusTransformUtils.instanceOf(data, AdItem.class)) {
                    // An ad card opens the player with no list, only the capped start index.
                    openDrawPlay(null, Math.min(position - 1, 15));
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object data, ItemViewHolder holder, int position) {
                return false;
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title opens the player on the last card, with the same fixed index 16 used
                // by the swipe paths.
                openDrawPlay(getCardsFrom(null), 16);
            }
        });
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dislike popup needs a host activity and a dislike listener; without either
                // the icon does nothing.
                if (cardParams == null || cardParams.mActivity == null
                        || cardParams.mDislikeListener == null) {
                    return;
                }
                // The popup is anchored to the icon, and confirming it passes the localized
                // dislike text to the host's listener.
                DislikeWindowManager.getInstance().show(cardParams.mActivity, view, new DPDislikeRelativeLayout.DislikeRelativeCallback() {
                    @Override
                    public void call() {
                        cardParams.mDislikeListener.onSelected(ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_dislike_index_dislike_text, "string", "ttdp_dislike_index_dislike_text")));
                    }
                });
            }
        });
    }

    /**
     * Wrap card list with placeholder items.
     */
    private void addPlaceholderCards() {
        // An empty or null list stays unwrapped, which leaves the adapter empty; onCardAdded
        // relies on that empty adapter to wrap the first card that arrives later.
        if (cardList == null || cardList.isEmpty()) {
            return;
        }
        // The header and end item are inserted into cardList itself before the whole list is
        // handed to the adapter, which is what keeps both indexed the same.
        cardAdapter.clearItems();
        cardList.add(0, new HeaderItem());
        cardList.add(new EndItem());
        cardAdapter.addAll(cardList);
    }

    private void initAdManager() {
        // Built at most once; "cross_card_1_4" is the default, so styles 1 and 4 and any unmatched
        // style share that scene.
        if (adManager == null) {
            String scene = "cross_card_1_4";
            if (cardStyle == 1 || cardStyle == 4) {
                scene = "cross_card_1_4";
            } else if (cardStyle == 2) {
                scene = "cross_card_2_4";
            } else if (cardStyle == 3) {
                scene = "cross_card_custom";
            }
            adManager = new ClickReporter(null, cardKey, scene, null);
        }
    }

    /**
     * Returns the feed cards handed to the player, starting at item; a null item means the last
     * feed card in cardList. Returns null when either list is empty or no feed card exists.
     */
    private List<FeedItem> getCardsFrom(FeedItem item) {
        List<FeedItem> items = new ArrayList<>();
        if (cardList == null || cardList.isEmpty() || sourceList == null || sourceList.isEmpty()) {
            return null;
        }
        if (item == null) {
            for (Object o : cardList) {
                if (ZeusTransformUtils.instanceOf(o, FeedItem.class)) {
                    items.add((FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx"));
                }
            }
            if (items.isEmpty()) {
                return null;
            }
            item = (FeedItem) ZeusTransformUtils.preCheckCast(items.get(items.size() - 1), FeedItem.class, "com.byted.dpsdkx");
        }
        // In single mode the player gets just the starting card, with no restriction filtering.
        if (FollowHelper.isSingleMode(3)) {
            List<FeedItem> itemss = new ArrayList<>();
            itemss.add(item);
            return itemss;
        }
        items.clear();
        int itemIndex = 0;
        // Collects feed cards in strip order, skipping restricted ones unless allowed. With A, B
        // (restricted), C and start B: itemIndex becomes 1 when B is reached, B is skipped, C is
        // added, so [A, C] is cut to [C].
        for (Object o : cardList) {
            if (!ZeusTransformUtils.instanceOf(o, FeedItem.class)) {
                continue;
            }
            // A dropped starting item leaves its place, so the player opens on the next card.
            if (o == item) {
                itemIndex = items.size();
            }
            if (!FollowHelper.allowsRestricted(3) && ((FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx")).isRestricted()) {
                continue;
            }
            items.add((FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx"));
        }
        // subList is a view over the local list, so the returned list shares it rather than being
        // copied.
        return items.subList(itemIndex, items.size());
    }

    /**
     * Reports the click, launches DPDrawPlayActivity with the list, start index and every host
     * option from cardParams, then reports the card click with the first card of the list, or null
     * when the list is null or empty.
     */
    private void openDrawPlay(List<FeedItem> dataSource, int fromIndex) {
        dataSource = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(dataSource, List.class, "com.byted.dpsdkx");
        adManager.reportClick(cardParams.mScene);
        DPDrawPlayActivity.start(dataSource, cardParams.mVideoCardInnerAdCodeId, cardParams.mVideoCardInnerNativeAdCodeId, fromIndex, cardParams.mScene, cardParams.mListener, cardParams.mAdListener, cardParams.mReportTopPadding, cardStyle, cardParams.mDisableLuckView);
        DaoliuCardReporter.reportCardClick(cardKey, cardParams.mComponentPosition, cardParams.mScene, dataSource != null && !dataSource.isEmpty() ? (FeedItem) ZeusTransformUtils.preCheckCast(dataSource.get(0), FeedItem.class, "com.byted.dpsdkx") : null, null);
    }

    /**
     * Stores every input before calling initialize, because initViews, addPlaceholderCards and
     * initAdManager read these fields; the lists are wrapped through ZeusTransformUtils first.
     */
    private void setData(List sourceData, List data, DPWidgetVideoCardParams params, int cardStyle2, AdSlot adConfig, String cardKey2, ExposureTracker.ExposureListener callback) {
        sourceData = (List) ZeusTransformUtils.wrapperContextForParams(sourceData, List.class, "com.byted.dpsdkx");
        data = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        this.sourceList = sourceData;
        this.cardList = data;
        this.adConfig = adConfig;
        this.cardParams = params;
        this.cardStyle = cardStyle2;
        this.cardKey = cardKey2;
        this.exposureCallback = callback;
        initialize();
    }

    /**
     * Does nothing when the item at position is not laid out. Otherwise it animates the item's
     * on-screen x from where it is to targetLeft over 200 ms, moving the list with
     * scrollToPositionWithOffset on each frame.
     */
    private void smoothScrollToPosition(final int position, int targetLeft) {
        if (layoutManager == null) {
            return;
        }
        View targetView = layoutManager.findViewByPosition(position);
        if (targetView == null) {
            return;
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        ValueAnimator animator = ValueAnimator.ofInt(location[0], targetLeft);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) ZeusTransformUtils.preCheckCast(valueAnimator.getAnimatedValue(), Integer.class, "com.byted.dpsdkx");
                layoutManager.scrollToPositionWithOffset(position, value);
            }
        });
        animator.start();
    }

    /**
     * After the delay, broadcasts the given scale and puts the end item 20dp before the screen's
     * right edge, the same resting spot the idle snap uses.
     */
    private void scrollToEndDelayed(long delay, final float progress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleOptions.create().setScale(progress).post();
                layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) - ScreenUtils.dp2px(20));
            }
        }, delay);
    }

    /**
     * Handles a JobPair from the bus. A pair with no item to remove only checks whether the strip
     * ran out of cards and, if so, adds an AdItem after the header.
     */
    private void onItemReplaced(JobPair jobPair) {
        FeedItem itemToRemove = jobPair.getFirst();
        FeedItem itemToInsert = jobPair.getSecond();
        if (itemToRemove == null) {
            if (hasNoCards() && !cardAdapter.getItems().isEmpty()) {
                // show a placeholder card when no cards remain.
                cardAdapter.insert(1, new AdItem());
            }
            return;
        }

        if (cardAdapter == null || cardAdapter.getItems() == null) {
            return;
        }

        // find item index to replace.
        int adapterIndex = -1;
        // Matches by group id rather than identity, so a different FeedItem object for the same
        // video is still found; the first match wins and nothing happens when none matches.
        List<Object> list = cardAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (!ZeusTransformUtils.instanceOf(o, FeedItem.class)) {
                continue;
            }
            if (((FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx")).getGroupId() == itemToRemove.getGroupId()) {
                adapterIndex = i;
                break;
            }
        }
        if (adapterIndex < 0) {
            return;
        }

        // notify item remove and insert
        cardAdapter.removeItem(adapterIndex);
        cardList.remove(adapterIndex);
        if (itemToInsert != null) {
            cardAdapter.insert(adapterIndex, itemToInsert);
            cardList.add(adapterIndex, itemToInsert);
        } else if (hasNoCards()) {
            // show a placeholder card after the header when no cards remain.
            cardAdapter.insert(1, new AdItem());
        }
    }

    /**
     * Adds a card from an ItemHolder event only when the strip has no feed or placeholder cards;
     * with cards present the event is ignored.
     */
    private void onCardAdded(ItemHolder holder) {
        FeedItem card = holder.getItem();
        if (card != null && hasNoCards()) {
            // An empty adapter means the strip was never wrapped, so the card is appended and
            // addPlaceholderCards adds the header and end item around it.
            if (cardAdapter.getItems().isEmpty()) {
                cardList.add(card);
                addPlaceholderCards();
                return;
            }
            // replace if is ad card
            if (ZeusTransformUtils.instanceOf(cardAdapter.getItems().get(1), AdItem.class)) {
                cardAdapter.removeItem(1);
            }
            cardAdapter.insert(1, card);
            cardList.add(1, card);
        }
    }

    // return true if recycler view has no cards.
    private boolean hasNoCards() {
        // Only FeedItem and AdPlaceholderItem count as cards; header, end item and AdItem do not,
        // so an adapter holding just those still reports true.
        boolean hasNoCard = true;
        List data = cardAdapter.getItems();
        for (Object o : data) {
            if (ZeusTransformUtils.instanceOf(o, FeedItem.class)
                    || ZeusTransformUtils.instanceOf(o, AdPlaceholderItem.class)) {
                hasNoCard = false;
                break;
            }
        }
        return hasNoCard;
    }

    /**
     * Pause and resume let the host stop and restart exposure timing, for example around its own
     * visibility changes; both do nothing when no tracker was created.
     */
    public void pauseExposure() {
        if (exposureTracker != null) {
            exposureTracker.stop();
        }
    }

    public void resumeExposure() {
        if (exposureTracker != null) {
            exposureTracker.start();
        }
    }

    private EventListener eventReceiver = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // A TargetHolder reports the player's current card. An unknown card keeps the previous
            // currentIndex; a card within the last two slots (the last feed card or the end item)
            // jumps to the resting end position after one second, any other is placed at the card
            // offset.
            if (ZeusTransformUtils.instanceOf(event, TargetHolder.class)) {
                FeedItem target = ((TargetHolder) ZeusTransformUtils.preCheckCast(event, TargetHolder.class, "com.byted.dpsdkx")).getTarget();
                if (cardList.indexOf(target) != -1) {
                    currentIndex = cardList.indexOf(target);
                }
                if (layoutManager != null) {
                    // With header, 4 cards and end (size 6), index 4 or 5 counts as near the end
                    // and sets currentIndex to 5.
                    if (currentIndex >= cardList.size() - 2) {
                        currentIndex = cardList.size() - 1;
                        scrollToEndDelayed(1000, 0f);
                    } else {
                        layoutManager.scrollToPositionWithOffset(currentIndex, (int) ZeusTransformUtils.getResources(VideoCardView.this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_video_card_item_offset, "dimen", "ttdp_video_card_item_offset")));
                    }
                }
            } else if (ZeusTransformUtils.instanceOf(event, JobPair.class)) {
                onItemReplaced((JobPair) ZeusTransformUtils.preCheckCast(event, JobPair.class, "com.byted.dpsdkx"));
            } else if (ZeusTransformUtils.instanceOf(event, ItemHolder.class)) {
                onCardAdded((ItemHolder) ZeusTransformUtils.preCheckCast(event, ItemHolder.class, "com.byted.dpsdkx"));
            }
        }
    };

    /**
     * The adapter reports each attached item view; a null view means the item could not be shown.
     */
    private VideoCardItemGroup.ItemActionListener itemClickListener = new VideoCardItemGroup.ItemActionListener() {
        @Override
        public void onItemAttached(final View itemView, final int position) {
            // Without a view the item at this position is dropped from the list.
            if (itemView == null && cardAdapter != null && cardList != null && !cardList.isEmpty()) {
                cardAdapter.removeItem(position);
                cardList.remove(position);
                EventBus.getInstance().post(new JobPair());
            }
        }
    };

    /**
     * Every kind of adapter change restarts exposure tracking, so items shown after an insert,
     * remove or refresh are measured again.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (exposureTracker != null) {
                exposureTracker.start();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (exposureTracker != null) {
                exposureTracker.start();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (exposureTracker != null) {
                exposureTracker.start();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (exposureTracker != null) {
                exposureTracker.start();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (exposureTracker != null) {
                exposureTracker.start();
            }
        }
    };
}
