/*
 * Runs the full-screen vertical video feed as a widget fragment. onCreateView wires the pager, the
 * DrawAdapter and its listener, the ad slot and the block listener, then either shows the items
 * given through setItems or calls loadPage. loadPage takes the first recommended page from
 * PreloadCache when it may, otherwise requestPage fetches a mix page or a stream page;
 * onPageLoaded and onPageFailed report to the host listener and pass items to addPage, which
 * places ads through insertAds. The counters mFeedCount, mNextAdPos and mAdPositions carry across
 * pages, so ad positions count through the whole feed. Lifecycle callbacks pause and resume the
 * current page, and the destroy hooks unregister listeners and release the slot's ads.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.proguard.ad.AdConfigManager;
import com.bytedance.sdk.dp.proguard.ad.AdEventReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.api.DislikeRequest;
import com.bytedance.sdk.dp.proguard.api.ShortUrlApi;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.event.ApiRequest;
import com.bytedance.sdk.dp.proguard.event.Setting;
import com.bytedance.sdk.dp.proguard.feed2.FeedProvider;
import com.bytedance.sdk.dp.proguard.feed2.FeedView;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.menu.ShareDialog;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.network2.DrawVideoTracker;
import com.bytedance.sdk.dp.proguard.report.FeedbackParams;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.response.MixListResult;
import com.bytedance.sdk.dp.proguard.response.ShortUrlResponse;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The draw video feed: full-screen videos in a vertical pager, one page per item. It is the draw
 * widget the factory hands out and the content of DPDrawPlayActivity. Items are the ones it is
 * given, then pages loaded from the server (the feed of its category, or a mix's videos), with
 * the ads of its ad slot where the settings place them.
 */
public class DrawFragment extends Fragment implements IDPWidget {

    private static final String TAG = "DrawFragment";

    /**
     * The stream categories of the recommended videos and of the followed authors' videos.
     */
    static final String CATEGORY_RECOMMEND = "hotsoon_video";
    static final String CATEGORY_FOLLOW = "follow_feed_category";

    /**
     * Channel types: where the feed was opened from, as EventReporter names them.
     */
    public static final int CHANNEL_DRAW = 0;
    public static final int CHANNEL_FOLLOW = 15;

    /**
     * The page size asked of the mix video list; the stream request is built without a size here.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The screen size in px, recorded when a feed is shown.
     */
    public static int screenWidth;
    /**
     * Static, so the last instance to create its view sets them for all; initAd converts them to
     * dp for the ad slot.
     */
    public static int screenHeight;

    /**
     * Starts with a default object so the fields can be read before setDrawParams, which ignores
     * null.
     */
    private DPWidgetDrawParams mParams = DPWidgetDrawParams.obtain();
    private int mChannelType = CHANNEL_DRAW;
    private int mEnterId = 0;
    private String mCategory;
    /**
     * Replaced only by a non-null map from setExtra, so it is never null.
     */
    private Map<String, Object> mExtra = new HashMap<>();
    private List<FeedItem> mStartItems;
    /**
     * Clamped in onCreateView to the range of the given items.
     */
    private int mStartPosition = 0;
    /**
     * Blocks only later pages: a first load, from retry or refresh, still fetches when this is
     * false.
     */
    private boolean mLoadFromServer = true;
    private long mMixId = 0;
    /**
     * Cursor for the next mix page, replaced by each mix response.
     */
    private int mMixCursor = 0;

    private DrawPager mPager;
    private DPErrorView mErrorView;
    private View mLoadingView;
    private RecyclerView mMixList;
    private DrawAdapter mAdapter;
    private VideoStateReporter mStateReporter;

    /**
     * Starts at -1 so the first page the pager reports always counts as a change.
     */
    private int mCurrentPosition = -1;
    private BaseDrawHolder mCurrentHolder;
    /**
     * Guards against overlapping loads; the preload callback and the request callbacks clear it.
     */
    private boolean mLoading = false;
    private boolean mHasMore = true;
    /**
     * Lets the preload cache be tried once per fragment; start items, the preload take and any
     * request clear it.
     */
    private boolean mFirstLoad = true;
    private long mLastUpdateTime = 0;

    /**
     * Items shown from PreloadCache or OfflineCache rather than loaded for this feed.
     */
    private final Set<Long> mCachedIds = new HashSet<>();
    /**
     * Label of the cache the feed was last filled from, "preload" or "offline"; getCacheInfo hands
     * it to the holders.
     */
    private String mCacheInfo = "null";

    /**
     * The feed's ad slot (the draw template code id of the params). Ads go where the settings
     * place them: mFeedCount entries (ads counted) are in the feed, the next ad goes to the 1-based
     * position mNextAdPos, and mAdPositions ad positions have passed.
     */
    private AdSlot mAdSlot;
    private int mFeedCount;
    private int mNextAdPos;
    private int mAdPositions;
    /**
     * The first page, held back until the first ad is ready or the ad wait time is over.
     */
    private List<FeedItem> mHeldPage;
    /**
     * Main-looper handler for the held-page timeout; onDestroyView removes that callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Resolves the space (dp) below a page's controls: the host's bottom offset in the widget's own
     * feeds, none in the full-screen player page.
     */
    public static int resolveBottomOffset(int channelType, int bottomOffset) {
        if (channelType == CHANNEL_DRAW || channelType == CHANNEL_FOLLOW) {
            return bottomOffset;
        }
        return 0;
    }

    /**
     * A null argument keeps the current params but still re-checks the channel type; draw channel
     * type 2 switches to the follow channel and other values leave mChannelType as it is.
     */
    public void setDrawParams(DPWidgetDrawParams params) {
        if (params != null) {
            mParams = params;
        }
        if (mParams.mDrawChannelType == 2) {
            mChannelType = CHANNEL_FOLLOW;
        }
    }

    /**
     * Opens the feed on the given items, starting at position; with loadMore the feed's category
     * follows them.
     */
    public void setItems(int channelType, List<FeedItem> items, int position, boolean loadMore) {
        // These values are read only in onCreateView and loadPage, so the call belongs before the
        // view is created.
        mChannelType = channelType;
        mStartItems = items;
        mStartPosition = position;
        mLoadFromServer = loadMore;
    }

    public void setChannelType(int channelType) {
        mChannelType = channelType;
    }

    /**
     * The number events use with the channel type for the category name (EventReporter).
     */
    public void setEnterId(int enterId) {
        mEnterId = enterId;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * Loads the videos of one mix instead of a feed.
     */
    public void setMixId(long mixId, int cursor) {
        // A mix id above 0 makes requestPage fetch mix pages and keeps the preload and offline
        // caches out of use.
        mMixId = mixId;
        mMixCursor = cursor;
    }

    public void setExtra(Map<String, Object> extra) {
        if (extra != null) {
            mExtra = extra;
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ZeusTransformUtils.mapRes(R.layout.ttdp_frag_draw, "layout", "ttdp_frag_draw"),
                container, false);
        // The metrics are recorded before initAd, which sizes the ad slot from them.
        DisplayMetrics metrics = ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        mPager = (DrawPager) root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_pager, "id", "ttdp_draw_pager"));
        mErrorView = (DPErrorView) root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_error_view, "id", "ttdp_draw_error_view"));
        mLoadingView = root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_loading, "id", "ttdp_draw_loading"));
        mMixList = (RecyclerView) root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_mix_list, "id", "ttdp_draw_mix_list"));
        mMixList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Retry hides the error view and runs a first load, which ignores mHasMore and
        // mLoadFromServer.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.show(false);
                loadPage(true);
            }
        });

        // Created before the adapter so the listener's getFooterInfo can hand it out;
        // createFeedView may return null and that null is passed on as is.
        mStateReporter = new VideoStateReporter(createFeedView((FrameLayout) root));
        // Only filled when no category was set: the follow channel takes the follow category,
        // every other channel the recommended one.
        if (mCategory == null) {
            mCategory = mChannelType == CHANNEL_FOLLOW ? CATEGORY_FOLLOW : CATEGORY_RECOMMEND;
        }

        // Each primary page the pager sets is forwarded to onPrimaryPage after the adapter's own
        // handling.
        mAdapter = new DrawAdapter(getContext(), mExtra) {
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                onPrimaryPage(position, object);
            }
        };
        mAdapter.setPageType(mChannelType);
        mAdapter.setContentType(mEnterId);
        mAdapter.setCategoryId(mParams.mScene);
        mAdapter.setSourceTag(mCategory);
        mAdapter.setDrawParams(mParams);
        mAdapter.setDrawListener(mListener);
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mAdapter);
        // initAd comes after setAdapter because it calls mAdapter.setLoaders, and before the start
        // items because it resets the ad counters they advance.
        initAd();
        EventBus.getInstance().register(mBlockListener);

        // Start items move the ad counters as insertAds would but add no placeholders, so ad
        // positions inside them are skipped. With first position 3 and five items, the third item
        // moves mNextAdPos on and mFeedCount ends at 5.
        if (mStartItems != null && !mStartItems.isEmpty()) {
            mFirstLoad = false;
            SettingsManager settings = SettingsManager.getInstance();
            for (int i = 0; i < mStartItems.size(); i++) {
                if (mFeedCount + 1 == mNextAdPos) {
                    advanceAdPos(settings);
                }
                mFeedCount++;
            }
            mAdapter.addItems(new ArrayList<Object>(mStartItems));
            // The start position is clamped to the list: with five items, 7 becomes 4 and -1
            // becomes 0.
            mPager.setCurrentItem(Math.min(Math.max(mStartPosition, 0), mStartItems.size() - 1), false);
        } else {
            mHasMore = true;
            loadPage(true);
        }
        return root;
    }

    /**
     * Registers the feed's ad slot with the host's ad listener and starts loading its first ad.
     */
    private void initAd() {
        // The widget hash is mParams.hashCode(), the same value onDestroy passes to release.
        mAdSlot = AdSlot.obtain(mParams.mScene)
                .setCodeId(mParams.mAdCodeId)
                .setWidgetHash(mParams.hashCode())
                .setCategory(mCategory)
                .setWidth(ScreenUtils.px2dp(screenWidth))
                .setHeight(ScreenUtils.px2dp(screenHeight));
        AdManager.getInstance().register(1, mAdSlot, mParams.mAdListener);
        // Loading starts now so an ad may be ready by the time the first page arrives.
        AdManager.getInstance().preload(mAdSlot, 0);
        mAdapter.setLoaders(mAdSlot, null, null, null);
        mFeedCount = 0;
        mAdPositions = 0;
        // Counters restart for the new slot: nothing placed yet, and the first ad goes to the
        // first-position setting.
        mNextAdPos = SettingsManager.getInstance().getDrawAdFirstPos();
    }

    /**
     * Adds a page with its ads. The first page waits for the first ad: AdManager posts the slot's
     * code id when ads arrive.
     */
    private void addPage(List<FeedItem> items) {
        // Only the first page of an empty adapter is held, and only when no ad is at index 0;
        // later pages go straight through insertAds.
        if (mAdapter.getCount() == 0 && !AdManager.getInstance().hasAd(mAdSlot, 0)) {
            mHeldPage = items;
            mLoadingView.setVisibility(View.VISIBLE);
            EventBus.getInstance().register(mAdReadyListener);
            // The wait is the ad config's wait time plus 500 ms; the ad-ready event or this
            // timeout, whichever comes first, runs mShowHeldPage.
            mHandler.postDelayed(mShowHeldPage, AdConfigManager.getInstance().getWaitTime() + 500L);
            return;
        }
        mAdapter.addItems(insertAds(items));
    }

    private final Runnable mShowHeldPage = new Runnable() {
        @Override
        public void run() {
            // Both triggers run this, so it cancels the other one first; the null check on the
            // held page makes a second run do nothing.
            mHandler.removeCallbacks(this);
            EventBus.getInstance().unregister(mAdReadyListener);
            List<FeedItem> page = mHeldPage;
            mHeldPage = null;
            if (page != null && isAdded()) {
                mLoadingView.setVisibility(View.GONE);
                mAdapter.addItems(insertAds(page));
            }
        }
    };

    private final EventListener mAdReadyListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // An event counts as ad-ready when its url equals the slot's code id.
            if (event instanceof ApiRequest && TextUtils.equals(((ApiRequest) event).getUrl(), mAdSlot.getCodeId())) {
                mShowHeldPage.run();
            }
        }
    };

    /**
     * The page with an ad placeholder at each position the settings give (the holder takes the ad
     * from the slot's pool). A position whose ad is not ready goes to the next video, and the host
     * hears of the fill failure.
     */
    private List<Object> insertAds(List<FeedItem> items) {
        SettingsManager settings = SettingsManager.getInstance();
        List<Object> page = new ArrayList<>();
        // Counts ads already placed in this page, so each position checks the next ad of the pool
        // by index.
        int ready = 0;
        for (FeedItem item : items) {
            // Positions are 1-based and count ads too: with first position 3, items a, b, c give
            // a, b, ad, c, and the ad takes position 3.
            if (mFeedCount + 1 == mNextAdPos) {
                if (AdManager.getInstance().hasAd(mAdSlot, ready)) {
                    page.add(new AdPlaceholderItem());
                    mFeedCount++;
                    ready++;
                } else {
                    reportAdFillFail(settings);
                }
                advanceAdPos(settings);
            }
            page.add(item);
            mFeedCount++;
        }
        return page;
    }

    /** The next ad comes the follow position after the first ad, then the separation after each. */
    private void advanceAdPos(SettingsManager settings) {
        // The post-increment compares the old count, so only the first advance adds the follow
        // position. With first position 3, follow position 4 and separation 5, ads go to 3, 7, 12,
        // 17.
        mNextAdPos += mAdPositions++ == 0 ? settings.getDrawAdFollowPos() : settings.getDrawAdFollowSep();
    }

    private void reportAdFillFail(SettingsManager settings) {
        // mFeedCount + 1 is the position that missed its ad.
        AdEventReporter.getInstance().reportFillFail(mAdSlot, settings.getDrawAdFirstPos(), settings.getDrawAdFollowSep(),
                settings.getDrawAdFollowPos(), mFeedCount + 1);
        if (mParams.mAdListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_id", mAdSlot.getCodeId());
            map.put("ad_first_pos", settings.getDrawAdFirstPos());
            map.put("ad_follow_sep", settings.getDrawAdFollowSep());
            map.put("ad_follow_pos", settings.getDrawAdFollowPos());
            mParams.mAdListener.onDPAdFillFail(map);
        }
    }

    /**
     * The host's FeedView (through FeedProvider), laid over the pages; null when there is none.
     */
    private FeedView createFeedView(FrameLayout root) {
        FeedProvider provider = ServiceManager.getInstance().getService(FeedProvider.class);
        if (provider == null || !provider.isEnabled()) {
            return null;
        }
        // The view is added only when present, but a FeedView without a view is still returned.
        FeedView feedView = provider.createItem(getContext());
        if (feedView != null && feedView.getView() != null) {
            root.addView(feedView.getView());
        }
        return feedView;
    }

    /**
     * The pager's current page: it becomes the adapter's playing holder (paused while the
     * fragment is not resumed), and the last pages ask for more.
     */
    private void onPrimaryPage(int position, Object object) {
        // Other objects are ignored and leave the current holder as it was.
        if (!(object instanceof BaseDrawHolder)) {
            return;
        }
        mCurrentHolder = (BaseDrawHolder) object;
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            LG.d(TAG, "page selected: " + position);
        }
        mAdapter.onPageSelected(position, (BaseDrawHolder) object, !isResumed() || isHidden());
        // With 10 pages, selecting page 8 or 9 asks for more; loadPage drops the call while a load
        // runs or nothing more can come.
        if (position >= mAdapter.getCount() - 2) {
            loadPage(false);
        }
    }

    /**
     * Loads the first page (first) or the next one. Each result reaches the host's listener.
     */
    private void loadPage(final boolean first) {
        // A first load ignores mHasMore and mLoadFromServer so retry and refresh always fetch;
        // later loads need both.
        if (mLoading || (!first && (!mHasMore || !mLoadFromServer))) {
            return;
        }
        mLoading = true;
        // The spinner covers only an empty feed; loads for later pages run without it.
        if (mAdapter.getCount() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // Only the first load of a recommended, non-mix feed tries the preload cache, and
        // mFirstLoad keeps it to one try.
        if (first && mFirstLoad && mMixId <= 0 && CATEGORY_RECOMMEND.equals(mCategory)) {
            mFirstLoad = false;
            PreloadCache.getInstance().take(new PreloadCache.Callback() {
                @Override
                public void onPage(List<FeedItem> page) {
                    if (!isAdded() || mAdapter == null) {
                        mLoading = false;
                        return;
                    }
                    // An empty preload page falls back to a request with mLoading still set, which
                    // the request callbacks clear.
                    if (page.isEmpty()) {
                        requestPage(true);
                        return;
                    }
                    mLoading = false;
                    if (mParams.mListener != null) {
                        mParams.mListener.onDPRequestSuccess(toHostMaps(page));
                    }
                    // The preloaded page is also kept for the offline fallback in onPageFailed.
                    OfflineCache.getInstance().keep(page);
                    showCached(page, "preload");
                }
            });
            return;
        }
        requestPage(first);
    }

    private void requestPage(boolean first) {
        if (mParams.mListener != null) {
            // The host hears of each network request here, including one that follows an empty
            // preload page.
            mParams.mListener.onDPRequestStart(null);
        }
        // The action tells the stream request whether this opens the feed or extends it.
        final String action = first ? "open" : "loadmore";
        // Cleared here too, so a request also ends any later chance of the preload cache.
        mFirstLoad = false;
        if (mMixId > 0) {
            StreamRequests.getInstance().fetchVideoList(mMixId, mMixCursor, PAGE_SIZE, 0, new ResponseCallback<MixListResult>() {
                @Override
                public void onSuccess(MixListResult data) {
                    // The next mix request resumes from the cursor this response gives.
                    mMixCursor = data.getCursor();
                    onPageLoaded(data.getItems(), data.hasMore());
                }

                @Override
                public void onFailure(int code, String msg, MixListResult data) {
                    onPageFailed(code, msg);
                }
            });
            return;
        }
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback<FeedResponse>() {
            @Override
            public void onSuccess(FeedResponse data) {
                onPageLoaded(data.getItems(), data.hasMore());
            }

            @Override
            public void onFailure(int code, String msg, FeedResponse data) {
                onPageFailed(code, msg);
            }
        }, AdRequestBuilder.create().category(mCategory).scene(mParams.mScene).setAction(action), null);
    }

    private void onPageLoaded(List<FeedItem> items, boolean hasMore) {
        // Load state is updated before the isAdded check, so a late response still unblocks later
        // loads.
        mLoading = false;
        mHasMore = hasMore;
        mLastUpdateTime = System.currentTimeMillis();
        if (!isAdded() || mAdapter == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // A null list counts as an empty page.
        List<FeedItem> list = items == null ? new ArrayList<FeedItem>() : items;
        LG.d(TAG, "loaded " + list.size() + " items, has more: " + hasMore);
        if (mParams.mListener != null) {
            mParams.mListener.onDPRequestSuccess(toHostMaps(list));
        }
        // An empty page on an empty feed shows the error view; an empty later page adds nothing.
        if (list.isEmpty() && mAdapter.getCount() == 0) {
            mErrorView.show(true);
            return;
        }
        mErrorView.show(false);
        addPage(list);
        // Only recommended, non-mix pages are handed to OfflineCache.
        if (mMixId <= 0 && CATEGORY_RECOMMEND.equals(mCategory)) {
            OfflineCache.getInstance().keep(list);
        }
    }

    /**
     * A failed first page shows the error view, or the kept offline page when the network is down.
     */
    private void onPageFailed(int code, String msg) {
        mLoading = false;
        LG.d(TAG, "load failed: " + code + ", " + msg);
        if (mParams.mListener != null) {
            mParams.mListener.onDPRequestFail(code, msg, null);
        }
        if (!isAdded() || mAdapter == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        // A failure with pages already shown leaves the feed as it is; selecting a page near the
        // end asks again.
        if (mAdapter.getCount() > 0) {
            return;
        }
        // The offline fallback applies only to non-mix feeds and only while the network is down.
        if (!NetworkUtils.isActive(InnerManager.getContext()) && mMixId <= 0) {
            List<FeedItem> offline = OfflineCache.getInstance().getItems();
            if (!offline.isEmpty()) {
                showCached(offline, "offline");
                return;
            }
        }
        mErrorView.show(true);
    }

    /**
     * Marking the ids makes getPlaySource report cache_video for them and raises getCacheSize.
     */
    private void showCached(List<FeedItem> items, String cacheInfo) {
        mCacheInfo = cacheInfo;
        for (FeedItem item : items) {
            mCachedIds.add(item.getGroupId());
        }
        mLoadingView.setVisibility(View.GONE);
        mErrorView.show(false);
        addPage(items);
    }

    /**
     * Opens the comment panel of item over the feed (one at a time); the comments added or deleted
     * there change the item's count and its page.
     */
    private void showComments(final FeedItem item) {
        // The tag lookup keeps one panel at a time, and nothing opens once the view is gone.
        if (getView() == null || getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag") != null) {
            return;
        }
        DrawCommentFragment2 panel = DrawCommentFragment2.newInstance(true, item.getCommentCount(), null,
                item.getGroupId(), mCategory, mExtra)
                .setCategory(mCategory)
                .setFeedItem(item)
                .setPosition(mCurrentPosition)
                .setIndex(mChannelType)
                .setDrawParams(mParams)
                .setCountListener(new DrawCommentFragment2.CommentCountListener() {
                    @Override
                    public void onCommentAdded() {
                        onCommentCountChanged(item, 1);
                    }

                    @Override
                    public void onCommentDeleted() {
                        onCommentCountChanged(item, -1);
                    }
                });
        // commitAllowingStateLoss lets the panel be added even after the fragment state was saved.
        getChildFragmentManager().beginTransaction()
                .add(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_frame, "id", "ttdp_draw_comment_frame"),
                        panel.getFragment(), "dp_draw_comment_tag")
                .commitAllowingStateLoss();
    }

    /**
     * The mix panel over the player: one row per video of the mix; a row taken from it plays at once.
     */
    private void showMixPanel() {
        // Rows come from all adapter items, but only FeedItem entries get a binder; ad
        // placeholders get none.
        MultiTypeAdapter adapter = new MultiTypeAdapter(new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object item) {
                return item instanceof FeedItem ? new DrawMixItemHolder((FeedItem) item) : null;
            }
        }, mAdapter.getItems());
        adapter.setItemEventListener(new MultiTypeAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View view, Object model, ItemViewHolder holder, int position) {
                mMixList.setVisibility(View.GONE);
                // indexOf finds the tapped model in the adapter's own list, so the pager jumps to
                // that page.
                mPager.setCurrentItem(mAdapter.getItems().indexOf(model), false);
            }

            @Override
            public boolean onItemLongClick(View view, Object model, ItemViewHolder holder, int position) {
                return false;
            }
        });
        mMixList.setAdapter(adapter);
        mMixList.setVisibility(View.VISIBLE);
    }

    private void onCommentCountChanged(FeedItem item, int delta) {
        // Clamped at zero, so a delete on a count of 0 leaves 0; only the current holder hears of
        // it, keyed by group id.
        item.setCommentCount(Math.max(0, item.getCommentCount() + delta));
        if (mCurrentHolder != null) {
            mCurrentHolder.onCommentUpdate(item.getGroupId(), item.getCommentCount());
        }
    }

    /**
     * The share sheet of item, with the options the settings give.
     */
    private void showShareSheet(final View shareView, final FeedItem item) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ShareDialog dialog = ShareDialog.create(activity);
        dialog.setListener(new ShareDialog.OptionListener() {
            @Override
            public void onOptionSelected(String opt) {
                onShareOption(shareView, item, opt);
            }
        });
        dialog.show();
    }

    /**
     * Unknown options do nothing; dislike goes through the same listener method as the dislike
     * button.
     */
    private void onShareOption(View shareView, final FeedItem item, String opt) {
        LG.d(TAG, "share option: " + opt + ", " + item.getGroupId());
        switch (opt) {
            case "copy_link":
                copyLink(item.getShareUrl());
                break;
            case "report":
                DPReportActivity.start(FeedbackParams.create()
                        .setLabel(mCategory)
                        .setItem(item)
                        .setReason("2208")
                        .setListener(new FeedbackParams.Callback() {
                            @Override
                            public void onClick(BaseFragment fragment) {
                            }

                            @Override
                            public void onCancel(BaseFragment fragment) {
                            }

                            @Override
                            public void onResult(boolean ok, Map<String, Object> extras) {
                                Context context = InnerManager.getContext();
                                ToastUtils.show(context, context.getResources().getString(ok
                                        ? ZeusTransformUtils.mapRes(R.string.ttdp_report_success_tip, "string", "ttdp_report_success_tip")
                                        : ZeusTransformUtils.mapRes(R.string.ttdp_report_fail_tip, "string", "ttdp_report_fail_tip")));
                                if (mParams.mListener != null) {
                                    mParams.mListener.onDPReportResult(ok);
                                    // Both overloads of onDPReportResult are called, the second
                                    // with the report's extras.
                                    mParams.mListener.onDPReportResult(ok, extras);
                                }
                            }
                        }));
                break;
            case "dislike":
                mListener.onDislikeClick(shareView, item);
                break;
            case "privacy_setting":
                DPPrivacySettingActivity.start(mParams.mScene, "draw");
                break;
            default:
                break;
        }
    }

    /**
     * Puts the short form of link on the clipboard, or link itself when it cannot be shortened.
     */
    private void copyLink(final String link) {
        // An empty link copies nothing and shows no toast.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        ShortUrlApi.requestShortUrls(link, new ResponseCallback<ShortUrlResponse>() {
            @Override
            public void onSuccess(ShortUrlResponse data) {
                List<ShortUrlResponse.ShortUrlItem> items = data.getData();
                // The first short url is used only when present and non-empty; any other response
                // copies the full link.
                String url = items == null || items.isEmpty() || TextUtils.isEmpty(items.get(0).getShortUrl())
                        ? link : items.get(0).getShortUrl();
                onLinkReady(url);
            }

            @Override
            public void onFailure(int code, String msg, ShortUrlResponse data) {
                LG.d(TAG, "shorten failed: " + code + ", " + msg);
                // A failed request still copies the full link, so the person always gets a result.
                onLinkReady(link);
            }
        });
    }

    private void onLinkReady(String url) {
        Context context = InnerManager.getContext();
        NumberFormatter.copyToClipboard(context, url);
        ToastUtils.show(context, context.getResources().getString(
                ZeusTransformUtils.mapRes(R.string.ttdp_str_copy_success, "string", "ttdp_str_copy_success")));
    }

    /**
     * author_name is left out when an item has no author; the other four keys are always put.
     */
    private static List<Map<String, Object>> toHostMaps(List<FeedItem> items) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (FeedItem item : items) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", item.getGroupId());
            map.put("title", item.getTitle());
            map.put("video_duration", item.getVideoDuration());
            map.put("category", item.getCategory());
            if (item.getAuthor() != null) {
                map.put("author_name", item.getAuthor().getName());
            }
            maps.add(map);
        }
        return maps;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused on resume; onHiddenChanged resumes it when it is shown
        // again.
        if (!isHidden()) {
            resumeFeed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseFeed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses at once, but showing resumes only while the fragment is resumed.
        if (hidden) {
            pauseFeed();
        } else if (isResumed()) {
            resumeFeed();
        }
    }

    /**
     * The current page plays again (the holders resume playback in their onPause hook).
     */
    private void resumeFeed() {
        // The show report here pairs with the exit report in pauseFeed.
        DrawVideoTracker.reportShow(getContext());
        if (mAdapter != null) {
            mAdapter.onHostResume();
        }
    }

    private void pauseFeed() {
        if (mAdapter != null) {
            mAdapter.onUserInvisible();
        }
        DrawVideoTracker.reportExit(getContext());
    }

    @Override
    public void onDestroyView() {
        // Listeners are unregistered and playback released before the view goes, so no event or
        // held page reaches the destroyed views.
        EventBus.getInstance().unregister(mBlockListener);
        // Selecting no page releases the current one's playback.
        if (mAdapter != null) {
            mAdapter.onPageSelected(-1, null, false);
        }
        mHandler.removeCallbacks(mShowHeldPage);
        EventBus.getInstance().unregister(mAdReadyListener);
        mHeldPage = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the ads of the slot registered in initAd, found by the same params hash.
        AdManager.getInstance().release(mParams.hashCode());
        super.onDestroy();
    }

    /**
     * An author blocked on the author page (Setting: enabled, title = the author's id): the
     * adapter's filter drops the author's items, those shown and those still to come.
     */
    private final EventListener mBlockListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof Setting && ((Setting) event).enabled && mAdapter != null) {
                mAdapter.setBlockedUserId(((Setting) event).title);
                // Replacing the items with themselves runs the new filter over the pages already
                // shown.
                mAdapter.replaceItems(mAdapter.getItems());
            }
        }
    };

    private final DrawAdapter.Listener mListener = new DrawAdapter.Listener() {
        @Override
        public void onItemsChanged(Object hint) {
            LG.d(TAG, "items changed: " + hint);
        }

        @Override
        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        @Override
        public int getScrollOffset() {
            // The pager's horizontal scroll, or 0 before the view exists.
            return mPager == null ? 0 : mPager.getScrollX();
        }

        @Override
        public long getLastUpdateTime() {
            return mLastUpdateTime;
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // Only a refresh of an empty feed loads; a false value or a filled feed is ignored.
            if (refreshing && mAdapter != null && mAdapter.getCount() == 0) {
                loadPage(true);
            }
        }

        @Override
        public void onLoadingChanged(boolean visible) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onActionClick(ActionInfo action) {
            LG.d(TAG, "action click: " + action);
        }

        @Override
        public void onLikeClick(View likeView, FeedItem item) {
            LG.d(TAG, "like click: " + item.getGroupId());
        }

        @Override
        public void onShareClick(View shareView, FeedItem item) {
            LG.d(TAG, "share click: " + item.getGroupId());
            showShareSheet(shareView, item);
        }

        @Override
        public void onDislikeClick(View disView, FeedItem item) {
            LG.d(TAG, "dislike click: " + item.getGroupId());
            DislikeRequest.sendDislike(mCategory, String.valueOf(item.getGroupId()), String.valueOf(item.getItemId()), null, null);
        }

        @Override
        public String getItemId(FeedItem data) {
            // A null item gives an empty id.
            return data == null ? "" : String.valueOf(data.getGroupId());
        }

        @Override
        public Context getHostContext() {
            Activity activity = getActivity();
            // Falls back to the fragment's context when it is not attached to an activity.
            return activity != null ? activity : getContext();
        }

        @Override
        public String getTabName() {
            return mCategory;
        }

        @Override
        public void onRelease() {
            LG.d(TAG, "release");
        }

        @Override
        public VideoStateReporter getFooterInfo() {
            return mStateReporter;
        }

        @Override
        public void onDataChanged() {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getCount();
        }

        @Override
        public void setAdShowing(boolean showing) {
            if (mPager != null) {
                // Paging is turned off while an ad shows and back on when it ends.
                mPager.setPagingEnabled(!showing);
            }
        }

        @Override
        public void onCommentClick(View commentView, FeedItem item) {
            LG.d(TAG, "comment click: " + item.getGroupId());
            showComments(item);
        }

        @Override
        public void onMixClick(View mixView, FeedItem item) {
            LG.d(TAG, "mix click: " + item.getGroupId());
            showMixPanel();
        }

        @Override
        public void onSurveyAnswered() {
            LG.d(TAG, "survey answered at " + mCurrentPosition);
        }

        @Override
        public void onVideoStart() {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onVideoPlay(FeedItem item) {
            LG.d(TAG, "video play: " + item.getGroupId());
        }

        @Override
        public void onVideoCompleted(boolean isAd) {
            LG.d(TAG, "video completed at " + mCurrentPosition);
        }

        @Override
        public String getPlaySource(FeedItem item) {
            // Items filled from a cache report cache_video, all others online_video.
            return item != null && mCachedIds.contains(item.getGroupId()) ? "cache_video" : "online_video";
        }

        @Override
        public String getCacheInfo() {
            return mCacheInfo;
        }

        @Override
        public long getCacheSize() {
            // The number of cached item ids, not a size in bytes.
            return mCachedIds.size();
        }

        @Override
        public void onVideoModelUpdated(ActionInfo videoModel) {
            LG.d(TAG, "video model updated: " + videoModel);
        }
    };
}
