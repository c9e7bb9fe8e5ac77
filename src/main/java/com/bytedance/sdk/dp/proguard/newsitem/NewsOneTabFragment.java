/*
 * Hosts one news feed list, either as a tab page (arguments present, mode 1) or as a standalone
 * feed (no arguments, mode 2). initData resolves the category and builds banner entries, loggers,
 * ad slots and cached news; initView wires the refresh layout, RecyclerView, adapter, exposure
 * tracker and scroll listeners; attachPresenter configures NewsPresenterImpl and shows cached
 * news; onVisible triggers the first refresh. The presenter answers through onLoaded, which
 * updates toasts, starts the optional host filter and fills the adapter with a banner or stick
 * view at the head. An EventBus listener, registered in attachPresenter and removed in onDetach,
 * updates item state and shows interstitial ads while the tab is visible.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.LuckycatManager;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.core.business.view.DPLoadingView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.business.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.LoadMoreScrollListener;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.SafeHandler;
import com.bytedance.sdk.dp.utils.SpProvider;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import com.bytedance.sdk.dp.proguard.api.FeedItemParser;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.analytics.NewsReporter;
import com.bytedance.sdk.dp.proguard.decoration.LinearDividerDecoration;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.event.FeedItemState;
import com.bytedance.sdk.dp.proguard.event.RetryPolicy;
import com.bytedance.sdk.dp.proguard.event.TaskHolder;
import com.bytedance.sdk.dp.proguard.event.TimeoutOptions;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.StickItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsOneTabFragment extends PresenterElement implements NewsContract.FragmentCallback, SafeHandler.HandlerCallback {

    /**
     * Delegates to buildPresenter; attachPresenter repeats the same setParams and setAdSlot calls,
     * so the presenter ends up with these fields as they stand at attach time.
     */
    @Override
    public ElementContracts.LifecycleListener createPresenter() {
        return buildPresenter();
    }

    private View rootView;
    private DPRefreshLayout refreshLayout;
    private DPNewsRefreshView refreshView;
    private DPNewsLoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DPNewsErrorView errorView;
    private DPLoadingView loadingView;
    private RelativeLayout errorToastLayout;
    private Button errorToastText;
    private GradientDrawable toastBackground;
    /**
     * In-feed ad slot, registered with AdManager under type 2 and shared with the adapter and
     * presenter.
     */
    private AdSlot adRequest;
    /**
     * Interstitial ad slot, registered under type 7; it stays null when no interstitial code id is
     * configured, and then interstitial events are ignored.
     */
    private AdSlot interstitialAdRequest;
    DPWidgetNewsParams newsParams;
    /**
     * Reports show, hide and scroll activity for the feed; it is created once in initLogger and
     * then reused.
     */
    private ClickReporter newsLogger;

    private String category;
    private Map<String, Object> extraParams;
    /**
     * Built from bannerDatas the first time a banner is prepended, then reused for later
     * refreshes.
     */
    private BannerState bannerItem;
    private List<DPBanner.BannerItem> bannerDatas;
    /**
     * Optional gate checked in tab mode before an interstitial ad is shown; when it is null,
     * showing is allowed.
     */
    private Condition dislikeHelper;
    DislikeLabelDialog dislikeDialog;

    /**
     * Passed to the stay-category report: true only for the first report after construction, then
     * cleared.
     */
    private boolean reportPending = true;
    private final ExposureTracker exposureTracker = new ExposureTracker();
    /**
     * handleMessage is empty, so this handler only runs posted runnables: toast hiding and filter
     * removals.
     */
    final SafeHandler uiHandler = new SafeHandler(Looper.getMainLooper(), this);
    boolean resumed = false;
    /**
     * dataRequested limits requestDataIfVisible to one initial refresh per attach, and onDetach
     * resets it; viewCreated is set at the end of initView.
     */
    private boolean dataRequested = false, viewCreated = false;
    NewsLogger eventReporter;
    NewsFeedAdapter newsAdapter;
    // mode 1: opened inside a tab page, mode 2: single news feed
    private int mode = 1, tabIndex = 0;
    /**
     * Snapshot of the recommendation setting, refreshed on hide; if it differs on the next show,
     * the feed reloads.
     */
    private int cachedStyle = SettingsManager.getInstance().getRecommendState();
    /**
     * -1 means no visible period is being timed; onVisible sets it and onInvisible consumes and
     * resets it.
     */
    private long resumeTime = -1L;
    private NewsFeedAdapter.ItemListener itemListener = new NewsItemListener(this);
    /**
     * Reacts to bus events only while the tab is user-visible. Item-state events update like or
     * dislike state in the adapter, task holders may show an interstitial, and retry events update
     * item status.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (!isUserVisible()) {
                return;
            }

            if (ZeusTransformUtils.instanceOf(event, FeedItemState.class)) {
                final FeedItemState state = (FeedItemState) ZeusTransformUtils.preCheckCast(event, FeedItemState.class, "com.byted.dpsdkx");
                if (newsAdapter != null) {
                    newsAdapter.setLiked(state.getTimestamp(), state.isVisible());
                }
            } else if (ZeusTransformUtils.instanceOf(event, TimeoutOptions.class)) {
                TimeoutOptions options = (TimeoutOptions) ZeusTransformUtils.preCheckCast(event, TimeoutOptions.class, "com.byted.dpsdkx");
                if (newsAdapter != null) {
                    newsAdapter.setDisliked(options.getTimeoutMillis(), options.isCancelable());
                }
            } else if (ZeusTransformUtils.instanceOf(event, TaskHolder.class)) {
                TaskHolder holder = (TaskHolder) ZeusTransformUtils.preCheckCast(event, TaskHolder.class, "com.byted.dpsdkx");
                // An interstitial event belongs to this feed only when its priority equals the
                // interstitial slot's widget hash, which is newsParams.hashCode(); events without
                // a payload, or arriving with no slot, are dropped.
                if (holder.getPayload() == null || interstitialAdRequest == null || holder.getPriority() != interstitialAdRequest.getWidgetHash()) {
                    return;
                }

                boolean canShow;
                // A standalone feed shows the ad whenever it is visible; a tab page also asks
                // dislikeHelper when one is set.
                if (mode == 2) {
                    canShow = isUserVisible();
                } else {
                    if (dislikeHelper != null) {
                        canShow = dislikeHelper.check();
                    } else {
                        canShow = true;
                    }
                }

                if (ZeusTransformUtils.instanceOf(holder.getPayload(), AdData.class)) {
                    if (canShow) {
                        ((AdData) ZeusTransformUtils.preCheckCast(holder.getPayload(), AdData.class, "com.byted.dpsdkx")).showInteraction((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"));
                    } else {
                        // When the ad is not shown, the holder's pending task runs instead; the
                        // payload is cleared in both cases, so this holder cannot trigger the ad
                        // again.
                        holder.runPendingTask();
                    }
                    holder.setPayload(null);
                }
            } else if (ZeusTransformUtils.instanceOf(event, RetryPolicy.class)) {
                // The event's delayMillis is used as the group id to match and its retryCount as
                // the status to set.
                updateItemStatus(((RetryPolicy) ZeusTransformUtils.preCheckCast(event, RetryPolicy.class, "com.byted.dpsdkx")).delayMillis, ((RetryPolicy) ZeusTransformUtils.preCheckCast(event, RetryPolicy.class, "com.byted.dpsdkx")).retryCount);
            }
        }
    };
    /**
     * Filled from the on-disk cache only for tab index 0 and shown in attachPresenter before the
     * first network refresh.
     */
    private List<FeedItem> cachedNews = new ArrayList<>();
    /**
     * Any insert, removal or full change re-evaluates the error view's text through
     * updateEmptyView.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    /**
     * When true, visibility changes skip luck state updates, and hiding does not switch the luck
     * manager off.
     */
    private boolean silentMode = false;

    public NewsOneTabFragment(DPWidgetNewsParams newsParams) {
        this.newsParams = newsParams;
        initExtraParams();
    }

    public NewsOneTabFragment(DPWidgetNewsParams newsParams, boolean silentMode) {
        this.newsParams = newsParams;
        initExtraParams();
        this.silentMode = silentMode;
    }

    /**
     * Scans every binder and sets the status on each FeedItem whose group id matches; there is no
     * early exit, so if group 7 appears twice both entries get the new status, and NewsItemBase
     * binders also get it as their position.
     */
    private void updateItemStatus(long groupId, int position) {
        if (newsAdapter == null) {
            return;
        }

        List items = newsAdapter.getItemTypes();
        for (Object it : items) {
            final ItemBinder binder = (ItemBinder) ZeusTransformUtils.preCheckCast(it, ItemBinder.class, "com.byted.dpsdkx");
            if (!ZeusTransformUtils.instanceOf(binder.getData(), FeedItem.class)) {
                continue;
            }
            FeedItem feedItem = (FeedItem) ZeusTransformUtils.preCheckCast(binder.getData(), FeedItem.class, "com.byted.dpsdkx");
            if (feedItem.getGroupId() != groupId) {
                continue;
            }

            feedItem.setStatus(position);
            if (ZeusTransformUtils.instanceOf(binder, NewsItemBase.class)) {
                ((NewsItemBase) ZeusTransformUtils.preCheckCast(binder, NewsItemBase.class, "com.byted.dpsdkx")).setPosition(position);
            }
        }
    }

    /**
     * Stores the gate that the interstitial branch of the event listener consults in tab mode.
     */
    void setDislikeHelper(Condition helper) {
        this.dislikeHelper = (Condition) ZeusTransformUtils.wrapperContextForParams(helper, Condition.class, "com.byted.dpsdkx");
    }

    /**
     * The map is created once per fragment, and that same map object is passed to the ad slots,
     * loggers and presenter, so they share end_type "outside" or "inside".
     */
    private void initExtraParams() {
        extraParams = new HashMap<>();
        extraParams.put("end_type", newsParams.mIsOutside ? "outside" : "inside");
    }

    /**
     * Registers the bus listener, pushes current parameters to the presenter, shows cached news
     * for the first tab and, if the tab is already shown with its view built, starts a refresh.
     */
    @Override
    public void attachPresenter() {
        super.attachPresenter();

        EventBus.getInstance().register(eventListener);
        if (presenter != null) {
            ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).setParams(newsParams, category, eventReporter, mode == 2, extraParams, tabIndex);
            ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).setAdSlot(adRequest);
        }

        // clearItems runs first so the cached list replaces whatever the adapter held;
        // prependStickyItems then sees an empty adapter and adds the header.
        if (tabIndex == 0 && cachedNews != null && !cachedNews.isEmpty()) {
            newsAdapter.clearItems();
            newsAdapter.addItems(prependStickyItems(cachedNews));
        }

        // requestDataIfVisible returns early while the presenter is null, so a tab that became
        // visible before attach is refreshed here instead.
        if (resumed && viewCreated && presenter != null) {
            ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
        }
    }

    /**
     * Inserts a header at index 0 only when the adapter is empty and the category is "__all__";
     * the banner takes precedence over the host's stick view. The given list is modified in place
     * and returned, so with an empty adapter and two banner entries the result is [BannerState,
     * item1, item2, ...].
     */
    private List prependStickyItems(List items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        // A non-empty adapter means a load-more append, so no second header is added.
        if (newsAdapter.getItemCount() > 0) {
            return items;
        }
        if (isAllCategory(category)) {
            if (hasBanner()) {
                if (bannerItem == null) {
                    // BannerState receives its own copy of bannerDatas.
                    bannerItem = new BannerState(new ArrayList<>(bannerDatas));
                }
                items.add(0, bannerItem);
            } else if (SettingsManager.getInstance().isStickViewEnabled() && newsParams.mListener != null) {
                // The stick view is asked for only when the setting allows it and a host listener
                // exists; a null view adds no header.
                View ugc = newsParams.mListener.onDPStickView((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), recyclerView);
                if (ugc != null) {
                    items.add(0, new StickItem(ugc));
                }
            }
        }
        return items;
    }

    /**
     * True when initBannerData kept at least one entry, which only happens for the "__all__"
     * category.
     */
    final boolean hasBanner() {
        return bannerDatas != null && !bannerDatas.isEmpty();
    }

    /**
     * Creates a presenter from the current fields; category, logger and ad slot are null until
     * initData has run.
     */
    public NewsPresenterImpl buildPresenter() {
        NewsPresenterImpl presenter = new NewsPresenterImpl();
        presenter.setParams(newsParams, category, eventReporter, mode == 2, extraParams, tabIndex);
        presenter.setAdSlot(adRequest);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_news_frag_one_tab, "layout", "ttdp_news_frag_one_tab");
    }

    /**
     * The presence of arguments selects the mode: a tab page reads category and tab index from
     * them, while a standalone feed takes the category from newsParams.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            category = getArguments().getString("key_category");
            tabIndex = getArguments().getInt("key_tabs_index", 0);
            mode = 1;
        } else {
            // With no params, the standalone feed falls back to the "__all__" category.
            category = newsParams == null ? "__all__" : newsParams.mChannelCategory;
            mode = 2;
        }

        // Banner data must be ready before initLogger, which checks hasBanner to choose the "from"
        // label.
        initBannerData();
        initLogger();
        initAdRequests();

        // Only the first tab, index 0, reads the news cache.
        if (tabIndex != 0) {
            return;
        }
        loadCachedNews();
    }

    /**
     * Keeps at most 6 banner entries, counting only BaseNativeData items; other kinds are skipped
     * without counting, so 8 native entries yield 6 and a null or empty source list yields none.
     */
    public void initBannerData() {
        if (isAllCategory(category)) {
            List<IDPNativeData> dpAds = newsParams.mBannerDatas;
            if (dpAds == null || dpAds.size() <= 0) {
                return;
            }

            bannerDatas = new ArrayList<>();
            for (IDPNativeData data : dpAds) {
                if (bannerDatas.size() >= 6) {
                    return;
                }
                if (ZeusTransformUtils.instanceOf(data, BaseNativeData.class)) {
                    bannerDatas.add(new FeedBannerItem((BaseNativeData) ZeusTransformUtils.preCheckCast(data, BaseNativeData.class, "com.byted.dpsdkx")));
                }
            }
        }
    }

    /**
     * Each array element that is not a JSON object is skipped; an exception while parsing stops
     * the loop but keeps the items already added.
     */
    private void loadCachedNews() {
        // The cache entry for this category is parsed as a JSON array.
        JSONArray array = JSON.buildArr(SpProvider.getNewsCache().getString(category));
        // A null or empty array only logs here; for null, array.length() throws inside the try,
        // which is caught and logged, so cachedNews stays empty.
        if (array == null || array.length() <= 0) {
            LG.d("DPNewsOneTabFragment", "parse json is null");
        }

        try {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject json = array.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                FeedItem item = FeedItemParser.parseItem(json);
                cachedNews.add(item);
            }
        } catch (Exception e) {
            LG.d("DPNewsOneTabFragment", "params news cache data error: ", e);
        }
    }

    /**
     * Builds and registers the in-feed ad slot, preloading it only when already visible and not in
     * the follow category, then sets up the interstitial slot.
     */
    private void initAdRequests() {
        String codeId = newsParams == null ? "" : newsParams.mNewsListAdCodeId;
        int hashCode = newsParams == null ? 0 : newsParams.hashCode();
        int padding = newsParams == null ? 0 : newsParams.mPadding;
        int width;
        // Round-corner style subtracts 12 dp on each side after converting to dp, while the plain
        // style subtracts padding in pixels before converting; at one px per dp, a 360 screen with
        // padding 10 gives 340 plain and 360 - 20 - 24 = 316 round.
        if (!newsParams.mRoundCornerStyle) {
            width = ScreenUtils.px2dp(ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) - 2 * padding);
        } else {
            width = ScreenUtils.px2dp(ScreenUtils.getScreenWidth((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) - 2 * padding - 2 * 12;
        }
        // Height 0 and an ad count of 2 are passed with the slot, and the luck flag is on only
        // when the luck view is enabled and a luck callback exists.
        adRequest = AdSlot.obtain(newsParams != null ? newsParams.mScene : "")
                .setCodeId(codeId)
                .setExtras(extraParams)
                .setWidgetHash(hashCode)
                .setCategory(category)
                .setWidth(width)
                .setHeight(0)
                .setLuck(!newsParams.mDisableLuckView && LuckInfo.sCallback != null, LuckycatManager.getInstance().getLuckState())
                .setAdCount(2);

        // The slot is registered before any preload or bindListener call on it.
        AdManager.getInstance().register(2, adRequest, newsParams == null ? null : newsParams.mAdListener);
        if (resumed && !FollowHelper.isFollowCategory(category)) {
            AdManager.getInstance().preload(adRequest, 0);
        }
        AdManager.getInstance().bindListener(2, adRequest, newsParams != null ? newsParams.mAdListener : null);

        initInterstitialAd();
    }

    /**
     * The interstitial slot exists only when an interstitial code id is set, with an ad count of 1
     * and the same widget hash as the in-feed slot.
     */
    private void initInterstitialAd() {
        if (newsParams != null && !TextUtils.isEmpty(newsParams.mNewsInterstitialAdCodeId)) {
            interstitialAdRequest = AdSlot.obtain(newsParams.mScene)
                    .setCodeId(newsParams.mNewsInterstitialAdCodeId)
                    .setExtras(extraParams)
                    .setWidgetHash(newsParams.hashCode())
                    .setCategory(category)
                    .setLuck(!newsParams.mDisableLuckView && LuckInfo.sCallback != null, LuckycatManager.getInstance().getLuckState())
                    .setAdCount(1);

            AdManager.getInstance().register(7, interstitialAdRequest, newsParams.mAdListener);
            if (resumed && !FollowHelper.isFollowCategory(category)) {
                AdManager.getInstance().preload(interstitialAdRequest, 0);
            }
            // The slot joins the insert timer; releaseInterstitial removes it on detach for
            // standalone feeds.
            InsertTimerManager.getInstance().addTimer(interstitialAdRequest);
        } else {
            LG.d("DPNewsOneTabFragment", "mNewsInterstitialAdCodeId is null");
        }
    }

    /**
     * Recomputes the luck flag on both ad slots from the current luck view setting, callback and
     * luck state; a slot that was never built is skipped.
     */
    @Override
    public void updateLuckState() {
        if (adRequest != null && newsParams != null) {
            adRequest.setLuck(!newsParams.mDisableLuckView && LuckInfo.sCallback != null, LuckycatManager.getInstance().getLuckState());
        }
        if (interstitialAdRequest != null && newsParams != null) {
            interstitialAdRequest.setLuck(!newsParams.mDisableLuckView && LuckInfo.sCallback != null, LuckycatManager.getInstance().getLuckState());
        }
    }

    /**
     * Picks the "from" label: "banner" when the "__all__" category has banner data, otherwise
     * "information_flow" for tabs and "information_flow_single" for standalone feeds. Any
     * Throwable is caught so initData continues, which can leave eventReporter null; its users
     * check for that.
     */
    private void initLogger() {
        try {
            eventReporter = new NewsLogger(category, extraParams);
            if (newsLogger == null) {
                String from = "information_flow";
                if (hasBanner() && isAllCategory(category)) {
                    from = "banner";
                } else if (mode == 1) {
                    from = "information_flow";
                } else if (mode == 2) {
                    from = "information_flow_single";
                }
                newsLogger = new ClickReporter(this, category, from, extraParams);
            }
        } catch (Throwable e) {
            LG.d("DPNewsOneTabFragment", "news log error: category");
        }
    }

    /**
     * Finds the views, applies font and color styles, builds the adapter and listeners, and sets
     * viewCreated last, so requestDataIfVisible treats the view as ready only after everything is
     * wired.
     */
    @Override
    public void initView(View root) {
        // The luck view is added only to a standalone feed that has not disabled it.
        if (!newsParams.mDisableLuckView && mode == 2) {
            Context ctx = (Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
            addLuckView(LuckInfo.createLuckView(ctx, DPLuck.SCENE_NEWS_FEED_ONE_TAB));
        }

        rootView = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_root_view, "id", "ttdp_root_view"));
        recyclerView = (RecyclerView)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_rv, "id", "ttdp_news_rv")), RecyclerView.class, "com.byted.dpsdkx"));
        refreshLayout = (DPRefreshLayout)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_refresh_layout, "id", "ttdp_news_refresh_layout")), DPRefreshLayout.class, "com.byted.dpsdkx"));
        if (newsParams.mInterceptEvent) {
            refreshLayout.setNeedRequestDisallowIntercept(true);
        }
        errorView = (DPNewsErrorView)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_error_view, "id", "ttdp_news_error_view")), DPNewsErrorView.class, "com.byted.dpsdkx"));
        loadingView = (DPLoadingView)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_loading_view, "id", "ttdp_news_loading_view")), DPLoadingView.class, "com.byted.dpsdkx"));
        errorToastLayout = (RelativeLayout)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_error_toast_layout, "id", "ttdp_news_error_toast_layout")), RelativeLayout.class, "com.byted.dpsdkx"));
        errorToastText = (Button)(ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_error_toast_text, "id", "ttdp_news_error_toast_text")), Button.class, "com.byted.dpsdkx"));

        float textSize;
        // The XL list font style selects the larger dimension for both the toast and the loading
        // text.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            textSize = ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(errorToastText.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_toast_text_size_xl, "dimen", "ttdp_news_toast_text_size_xl"));
        } else {
            textSize = ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(errorToastText.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_toast_text_size, "dimen", "ttdp_news_toast_text_size"));
        }
        errorToastText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        loadingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (newsParams.mRoundCornerStyle) {
            refreshLayout.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_meiyou_bg_color, "color", "ttdp_meiyou_bg_color")));
            rootView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_meiyou_bg_color, "color", "ttdp_meiyou_bg_color")));
        }

        // The toast background is kept only if it is a GradientDrawable; otherwise the toast
        // methods leave its color unchanged.
        Drawable drawable = errorToastText.getBackground();
        if (ZeusTransformUtils.instanceOf(drawable, GradientDrawable.class)) {
            toastBackground = (GradientDrawable)ZeusTransformUtils.preCheckCast(drawable, GradientDrawable.class, "com.byted.dpsdkx");
        }

        // Pull-to-refresh is wired only when the refresh animation is enabled; without it,
        // showErrorToast keeps the toast layout hidden.
        if (newsParams != null && newsParams.mShowRefreshAnim) {
            refreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
                }
            });
            refreshView = new DPNewsRefreshView((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
            refreshLayout.setRefreshView(refreshView);
        }

        if (newsParams.mRoundCornerStyle) {
            errorToastLayout.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_meiyou_bg_color, "color", "ttdp_meiyou_bg_color")));
            // The cast assumes the refresh layout sits in a LinearLayout; the 10 dp top margin
            // applies only in round-corner style.
            ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
            if (params != null) {
                ((LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(params, LinearLayout.LayoutParams.class, "com.byted.dpsdkx")).topMargin = ScreenUtils.dp2px(10.0F);
            }

            if (refreshView != null) {
                // refreshView exists only when the refresh animation was enabled above; it
                // receives the color resource id rather than a resolved color.
                refreshView.setBgColor(ZeusTransformUtils.mapRes(R.color.ttdp_meiyou_bg_color, "color", "ttdp_meiyou_bg_color"));
            }

            recyclerView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_meiyou_bg_color, "color", "ttdp_meiyou_bg_color")));
        } else {
            recyclerView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
        }

        // Inflated with refreshLayout as the parent for layout params but not attached, because
        // setLoadView places it.
        loadMoreView = (DPNewsLoadMoreView)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(LayoutInflater.from((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))), ZeusTransformUtils.mapRes(R.layout.ttdp_news_loadmore_view, "layout", "ttdp_news_loadmore_view"), refreshLayout, false, "com.byted.dpsdkx"), DPNewsLoadMoreView.class, "com.byted.dpsdkx"));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            TextView loadMore = (TextView)(ZeusTransformUtils.preCheckCast(loadMoreView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_load_more_text, "id", "ttdp_load_more_text")), TextView.class, "com.byted.dpsdkx"));
            loadMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(loadMore.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_refresh_load_more_text_size_xl, "dimen", "ttdp_refresh_load_more_text_size_xl")));
        }
        refreshLayout.setLoadView(loadMoreView);
        refreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadMore(category, mode);
            }
        });

        layoutManager = new LinearLayoutManager(((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")), RecyclerView.VERTICAL, false);
        newsAdapter = new NewsFeedAdapter((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), itemListener, adRequest, newsParams, category);

        // Any insert or removal stops exposure tracking, since positions shift; onVisible starts
        // it again.
        newsAdapter.setItemCountListener(new MultiTypeAdapter.ItemCountListener() {
            @Override
            public void onItemInserted(int count, int changed) {
                clearExposure();
            }

            @Override
            public void onItemRemoved(int count, int changed) {
                clearExposure();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        LinearDividerDecoration divider;
        if (!newsParams.mRoundCornerStyle) {
            divider = new LinearDividerDecoration(LinearLayoutManager.VERTICAL);
            divider.setLeftOffset(ScreenUtils.dp2px(16.0F));
            divider.setRightOffset(ScreenUtils.dp2px(16.0F));
            divider.setDividerColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_news_item_divider_color, "color", "ttdp_news_item_divider_color")));
        } else {
            // Round-corner style uses an 8 dp gap with no divider before the first or after the
            // last item.
            divider = new LinearDividerDecoration(LinearLayoutManager.VERTICAL, ScreenUtils.dp2px(8.0F), 0);
            divider.setDrawFirst(false);
            divider.setDrawLast(false);
        }
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(newsAdapter);
        // A card must stay on screen for 1000 ms before it counts as exposed.
        exposureTracker.setDurationThreshold(1000);
        exposureTracker.attach(recyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onCardExposed(FeedItem item, long startTime, long howLong) {
                if (item == null || item.isVideoCard() || eventReporter == null) {
                    return;
                }
                eventReporter.reportShow(item, startTime, howLong,
                        newsParams == null ? "" : newsParams.mScene, hasBanner(), newsParams.mBannerFromGroupId);
            }

            @Override
            public void onItemLoaded(Object item, int position) {
                // Video cards resume when they come on screen and pause when hidden; position
                // indexes into the adapter's item types.
                if (!ZeusTransformUtils.instanceOf(item, FeedItem.class) || !((FeedItem)ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).isVideoCard()) {
                    return;
                }
                ItemBinder binder = (ItemBinder)ZeusTransformUtils.preCheckCast(newsAdapter.getItemTypes().get(position), ItemBinder.class, "com.byted.dpsdkx");
                if (ZeusTransformUtils.instanceOf(binder, VideoCardNewsView.class)) {
                    ((VideoCardNewsView)ZeusTransformUtils.preCheckCast(binder, VideoCardNewsView.class, "com.byted.dpsdkx")).resumeCard();
                }
            }

            @Override
            public void onItemHidden(Object item, int position) {
                if (!ZeusTransformUtils.instanceOf(item, FeedItem.class) || !((FeedItem)ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).isVideoCard()) {
                    return;
                }
                ItemBinder binder = (ItemBinder)ZeusTransformUtils.preCheckCast(newsAdapter.getItemTypes().get(position), ItemBinder.class, "com.byted.dpsdkx");
                if (ZeusTransformUtils.instanceOf(binder, VideoCardNewsView.class)) {
                    ((VideoCardNewsView)ZeusTransformUtils.preCheckCast(binder, VideoCardNewsView.class, "com.byted.dpsdkx")).pauseCard();
                }
            }
        });
        // Loading more starts when 3 items remain before the end of the list.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadMore(category, mode);
            }

            @Override
            public void onScrollTop() {
                super.onScrollTop();
                // The host is told the list reached the top, with a null argument.
                if (newsParams != null && newsParams.mListener != null) {
                    newsParams.mListener.onDPNewsScrollTop(null);
                }
            }

            @Override
            public void onUserScroll() {
                super.onUserScroll();
                if (newsLogger != null) {
                    newsLogger.onScroll(newsParams.mScene);
                }
            }

            @Override
            public int getPreloadCount() {
                return 3;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newsParams.mListener == null) {
                    return;
                }

                // Scroll state changes and scroll deltas are forwarded to the host as maps keyed
                // by "scroll_state", "category_name", "dx" and "dy".
                Map<String, Object> map = new HashMap<>();
                map.put("scroll_state", newState);
                map.put("category_name", category);
                newsParams.mListener.onDPNewsOtherE(map);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (newsParams.mListener == null) {
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("scroll_state", recyclerView.getScrollState());
                map.put("category_name", category);
                map.put("dx", dx);
                map.put("dy", dy);
                newsParams.mListener.onDPNewsOtherE(map);
            }
        });
        newsAdapter.setItemEventListener(new MultiTypeAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View v, Object item, ItemViewHolder holder, int position) {
                LG.d("DPNewsOneTabFragment", "onItemClick position = " + position);
            }

            @Override
            public boolean onItemLongClick(View v, Object item, ItemViewHolder holder, int position) {
                LG.d("DPNewsOneTabFragment", "onItemLongClick position = " + position);
                return false;
            }
        });
        newsAdapter.registerAdapterDataObserver(adapterObserver);
        // Retry refreshes and hides the error view only when the network is active and the
        // presenter exists; offline, it shows the network toast and schedules it to hide.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
                    if (presenter != null) {
                        ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    showNetworkErrorToast();
                    postHideRefresh();
                }
            }
        });
        viewCreated = true;

        // Only standalone feeds with the luck view enabled notify the luck listener.
        if (!newsParams.mDisableLuckView && mode == 2 && LuckInfo.sNewsListener != null) {
            LuckInfo.sNewsListener.onNotifyToast();
        }
    }

    /**
     * Stops the exposure tracker; onVisible starts it again.
     */
    private void clearExposure() {
        exposureTracker.stop();
    }

    /**
     * Called by the presenter after a refresh or a load-more. Refreshes notify the host and pick a
     * toast; load-more only warns when offline. Then the refresh UI is reset, and non-empty
     * results are filtered and put into the adapter.
     */
    @Override
    public void onLoaded(boolean refresh, List items) {
        items = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        if (refresh) {
            if (newsParams != null && newsParams.mListener != null) {
                try {
                    newsParams.mListener.onDPRefreshFinish();
                    LG.d("DPNewsOneTabFragment", "onDPRefreshFinish");
                } catch (Throwable throwable) {
                    LG.e("DPNewsOneTabFragment", "error occurred: IDPNewsListener.onDPRefreshFinish()", throwable);
                }
            }

            // A null refresh result means the network is off when the device is offline, and no
            // update otherwise.
            if (items == null) {
                if (!NetworkUtils.isActive((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
                    showNetworkErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else {
                if (items.isEmpty()) {
                    showNoUpdateToast();
                } else {
                    showUpdateToast(items);
                }
            }
        } else {
            if (!NetworkUtils.isActive((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
                showNetworkErrorToast();
            }
        }

        // The refresh and loading UI is reset before the early return, so an empty result still
        // stops the spinners.
        stopRefreshing();
        postHideRefresh();
        hideLoading();
        if (items == null || items.isEmpty()) {
            return;
        }

        // Filtering runs asynchronously, so the items are added now and any the host rejects are
        // removed later.
        notifyNewsFilter(items);
        // A refresh replaces the list and a load-more appends; after clearItems the adapter is
        // empty, so prependStickyItems adds the header again.
        if (refresh && newsAdapter.getItemCount() > 0) {
            newsAdapter.clearItems();
        }
        newsAdapter.addItems(prependStickyItems(items));
    }

    /**
     * Builds one summary per non-ad FeedItem, with "group_id", "source", "title" and
     * "category_name", and hands them to a background NewsFilterTask; this only happens when a
     * host listener exists and the filter setting is on. An empty summary list is still handed to
     * the task.
     */
    private void notifyNewsFilter(List<FeedItem> items) {
        items = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        if (newsParams.mListener == null) {
            return;
        }

        if (!SettingsManager.getInstance().isNewsFilterEnabled()) {
            return;
        }

        List<Map<String, Object>> data = new ArrayList<>();
        for (Object it : items) {
            if (!ZeusTransformUtils.instanceOf(it, FeedItem.class)) {
                continue;
            }
            FeedItem item = (FeedItem)ZeusTransformUtils.preCheckCast(it, FeedItem.class, "com.byted.dpsdkx");
            if (item.isAd()) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("group_id", item.getGroupId());
            map.put("source", item.getSource());
            map.put("title", item.getTitle());
            map.put("category_name", category);
            data.add(map);
        }
        TaskExecutor.getInstance().execute(new NewsFilterTask(this, data));
    }

    /**
     * For each id, removes the first FeedItem whose group id matches and reports it; the inner
     * loop breaks there, so one id removes at most one item, and unmatched ids do nothing.
     */
    final void removeNewsByIds(List<Long> ids) {
        ids = (List) ZeusTransformUtils.wrapperContextForParams(ids, List.class, "com.byted.dpsdkx");
        final List items = newsAdapter.getItems();
        for (Object id : ids) {
            id = (Long) ZeusTransformUtils.preCheckCast(id, Long.class, "com.byted.dpsdkx");
            for (Object item : items) {
                if (!ZeusTransformUtils.instanceOf(item, FeedItem.class) || ((FeedItem)ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getGroupId() != (Long) id) {
                    continue;
                }

                newsAdapter.removeItem(item);
                eventReporter.reportFeedLoadGroup(((FeedItem)ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getGroupId(), newsParams.mScene);
                break;
            }
        }
    }

    /**
     * resumed must be set before requestDataIfVisible, which returns early when it is false; the
     * start time is recorded for the stay report made in onInvisible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        exposureTracker.start();
        resumeTime = SystemClock.elapsedRealtime();
        resumed = true;
        requestDataIfVisible();

        if (newsLogger != null) {
            newsLogger.onShow(newsParams.mScene);
        }
        // If the recommendation setting changed while the tab was hidden, the feed reloads and the
        // new value is cached.
        if (cachedStyle != SettingsManager.getInstance().getRecommendState()) {
            if (presenter != null) {
                ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
            }
            cachedStyle = SettingsManager.getInstance().getRecommendState();
        }
        if (!silentMode) {
            updateLuckState();
        }
        // Only a standalone feed lets the insert timer show interstitials while it is visible.
        if (mode == 2 && newsParams != null) {
            InsertTimerManager.getInstance().setCanShow(newsParams.hashCode(), true);
        }
    }

    /**
     * Stops exposure tracking, reports how long the category was shown, turns luck off unless
     * silent, and blocks interstitials for standalone feeds.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        clearExposure();
        resumed = false;

        if (newsLogger != null) {
            newsLogger.onHide();
        }
        cachedStyle = SettingsManager.getInstance().getRecommendState();
        if (category != null && resumeTime > 0) {
            // Visible at elapsed 10000 ms and hidden at 25000 ms gives a duration of 15000 ms;
            // resumeTime is then reset to -1, so a second hide without a show reports nothing.
            long duration = SystemClock.elapsedRealtime() - resumeTime;
            boolean hasBanner = isAllCategory(category) && hasBanner();
            // The banner group id is reported only for the "__all__" category; other categories
            // send 0.
            long bannerFrom = isAllCategory(category) ? newsParams.mBannerFromGroupId : 0;
            NewsReporter.reportStayCategory(category, newsParams.mScene, duration, extraParams, reportPending, hasBanner, bannerFrom);
            resumeTime = -1L;
            reportPending = false;
        }
        if (!silentMode) {
            LuckycatManager.getInstance().setActive(false);
            updateLuckState();
        }
        if (mode == 2 && newsParams != null) {
            InsertTimerManager.getInstance().setCanShow(newsParams.hashCode(), false);
        }
    }

    /**
     * Starts the first refresh only once per attach, and only with a presenter while the tab is
     * shown; the in-feed ad is preloaded unless this is the follow category.
     */
    private void requestDataIfVisible() {
        if (presenter == null || dataRequested || !resumed) {
            return;
        }
        if (!FollowHelper.isFollowCategory(category)) {
            AdManager.getInstance().preload(adRequest, 0);
        }
        // Offline with a built view: the error view shows only when the list is empty, and
        // dataRequested stays false so the next onVisible tries again.
        if (!NetworkUtils.isActive((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) && viewCreated) {
            if (newsAdapter.getItemCount() == 0) {
                errorView.setVisibility(View.VISIBLE);
            }
            hideLoading();
            return;
        }
        errorView.setVisibility(View.GONE);
        ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
        dataRequested = true;
    }

    /**
     * Resets the request and view flags so the next attach refreshes again, and clears the handler
     * so pending toast hides and filter removals do not run after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(eventListener);
        dataRequested = false;
        viewCreated = false;
        uiHandler.removeCallbacksAndMessages(null);
        if (newsLogger != null) {
            newsLogger.onHide();
        }
        if (newsAdapter != null) {
            newsAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        if (mode == 2) {
            releaseInterstitial();
        }
    }

    /**
     * Removes the interstitial slot from the insert timer; onDetach calls this only for standalone
     * feeds.
     */
    public void releaseInterstitial() {
        InsertTimerManager.getInstance().removeTimer(interstitialAdRequest);
    }

    /**
     * The XL font style lets the toast wrap its content; other styles use fixed width and height
     * dimensions. Text and background colors are parsed from settings strings.
     */
    private void showNetworkErrorToast() {
        errorToastText.setText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_news_error_toast_text, "string", "ttdp_news_error_toast_text")));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_error_toast_width, "dimen", "ttdp_news_error_toast_width")), (int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        }
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getErrorToastTextColor()));
        if (toastBackground != null) {
            toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getErrorToastBgColor()));
        }
        showErrorToast(true);
    }

    /**
     * The update text is formatted with the number of loaded items, so 8 items put 8 into the
     * string; recommendation state 1 selects the recommendation wording.
     */
    private void showUpdateToast(List<?> items) {
        items = (List<?>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        if (items == null) {
            showNetworkErrorToast();
            return;
        }

        if (items.isEmpty()) {
            showNoUpdateToast();
        }

        errorToastText.setText(String.format(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(SettingsManager.getInstance().getRecommendState() == 1 ? ZeusTransformUtils.mapRes(R.string.ttdp_news_update_toast_text_for_recommendation, "string", "ttdp_news_update_toast_text_for_recommendation") : ZeusTransformUtils.mapRes(R.string.ttdp_news_update_toast_text, "string", "ttdp_news_update_toast_text")), items.size()));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_update_toast_width, "dimen", "ttdp_news_update_toast_width")), (int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        }
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastTextColor()));
        if (toastBackground != null) {
            toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastBgColor()));
        }
        showErrorToast(true);
    }

    /**
     * Uses the update toast colors with the no-update text and width.
     */
    private void showNoUpdateToast() {
        errorToastText.setText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_news_no_update_toast_text, "string", "ttdp_news_no_update_toast_text")));
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            errorToastText.setLayoutParams(new RelativeLayout.LayoutParams((int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_no_update_toast_width, "dimen", "ttdp_news_no_update_toast_width")), (int) ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_toast_height, "dimen", "ttdp_news_toast_height"))));
        }
        errorToastText.setTextColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastTextColor()));
        if (toastBackground != null) {
            toastBackground.setColor(Color.parseColor(SettingsManager.getInstance().getUpdateToastBgColor()));
        }
        showErrorToast(true);
    }

    /**
     * Changes only the error view's text and mode, not its visibility: an empty list while online
     * reads as no data, and anything else reads as no network. It is skipped while the host
     * activity is missing or finishing.
     */
    private void updateEmptyView() {
        if (newsAdapter == null || (Activity) (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")) == null || ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).isFinishing()) {
            return;
        }
        if (newsAdapter.getItemCount() == 0 && NetworkUtils.isActive((Context)(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
            errorView.setTipText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_news_no_data, "string", "ttdp_news_no_data")));
            errorView.setNoData(true);
        } else {
            errorView.setTipText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_news_no_network_tip, "string", "ttdp_news_no_network_tip")));
            errorView.setNoData(false);
        }
    }

    /**
     * The toast is hidden 1500 ms later on the main thread; onDetach cancels this if it is still
     * pending.
     */
    private void postHideRefresh() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showErrorToast(false);
            }
        }, 1500);
    }

    /**
     * Clears both the pull-to-refresh and the load-more indicators.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * With the refresh animation disabled, the toast layout stays hidden whatever is requested.
     */
    private void showErrorToast(boolean show) {
        if (newsParams != null && !newsParams.mShowRefreshAnim) {
            errorToastLayout.setVisibility(View.GONE);
        } else {
            errorToastLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * External refresh request; it is ignored while the host activity is missing or finishing.
     */
    @Override
    public void refresh() {
        if ((Activity) (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")) == null || ((Activity) (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"))).isFinishing()) {
            return;
        }
        ((NewsPresenterImpl)ZeusTransformUtils.preCheckCast(presenter, NewsPresenterImpl.class, "com.byted.dpsdkx")).loadRefresh(category, mode);
    }

    @Override
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Releases ads keyed by newsParams.hashCode(), the same value used as the slots' widget hash.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (newsParams != null) {
            AdManager.getInstance().release(newsParams.hashCode());
        }
    }

    /**
     * Exact match on "__all__"; null or any other category is false.
     */
    public static boolean isAllCategory(String category) {
        return "__all__".equals(category);
    }

    /**
     * uiHandler is used only for posted runnables, so no messages need handling.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
