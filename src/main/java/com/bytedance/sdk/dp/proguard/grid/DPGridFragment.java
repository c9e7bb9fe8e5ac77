/*
 * Shows a two-column feed of FeedItem cards in a RecyclerView, with pull-to-refresh,
 * load-on-scroll, an error view, a progress bar, a dislike dialog and a network watcher. All
 * loading goes through the GridPresenter. Its results come back in onResult, which either replaces
 * or extends the adapter list and then decides whether the error view shows. mParams, mCategory
 * and mAdRequest are shared by the presenter, the adapter and the AdManager slot, and
 * updateCategory pushes changes to all three. initView builds the adapter from mAdRequest and
 * mCategory, so initData(Bundle) is expected to run first. attachPresenter starts the first load,
 * onVisible and onInvisible turn tracking and network watching on and off, and onDetach undoes the
 * listener registrations.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPToastType;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.LuckycatManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.NetworkChangeNotifier;
import com.bytedance.sdk.dp.core.act.OnNetworkChangeListener;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.dislike.DislikeWindowManager;
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.business.view.rv.LoadMoreScrollListener;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.FeedItemState;
import com.bytedance.sdk.dp.proguard.event.JobPair;
import com.bytedance.sdk.dp.proguard.event.SessionFactory;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.SafeHandler;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Element that receives presenter load results through onResult and delayed handler messages
 * through handleMessage. Card style 2 switches the layout manager, the ad size, the margins, the
 * play-page entry and the report names.
 */
public class DPGridFragment extends PresenterElement
        implements GridAdCallbacks.LoadCallback, SafeHandler.HandlerCallback {

    /**
     * Host-supplied settings from setGridParams. initView and its click handlers read this field
     * directly, so it must be set before the view is built. Most other paths accept null.
     */
    private DPWidgetGridParams mParams;
    /**
     * Resolved by updateCategory from the scene. Falls back to "hotsoon_video" when the lookup is
     * empty.
     */
    private String mCategory;
    /**
     * Ad slot built in initData and registered with AdManager. The presenter and adapter hold this
     * same object, and updateCategory and updateLuckState change it in place so that every holder
     * sees the change.
     */
    private AdSlot mAdRequest;
    private GridAdAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private DPRefreshLayout mRefreshLayout;
    private DPErrorView mErrorView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressBar mProgressBar;
    /**
     * -1 means no stay-time measurement is running. onVisible sets it and onInvisible reads it and
     * then resets it.
     */
    private long mPageStartTime = -1L;
    /**
     * Card the user last opened, kept so that mInteractionListener can update that card's like
     * text when a later event names its group id.
     */
    private FeedItem mSelectedItem;
    private ItemViewHolder mSelectedItemHolder;
    /**
     * Its threshold is set to 1000 in initView, and only onCardExposed callbacks are reported.
     */
    private final ExposureTracker mImpressionTracker = new ExposureTracker();//信息流卡片曝光监控
    /**
     * Created once in initData. It receives show, hide and scroll signals from the visibility and
     * scroll callbacks.
     */
    private ClickReporter mAdController;

    /**
     * Bound to the main looper. Message 100 is posted by mNetListener when the network is inactive
     * and is handled by handleMessage.
     */
    private final SafeHandler mHandler = new SafeHandler(Looper.getMainLooper(), this);
    /**
     * Passed to the adapter as its item callback. A null view removes the card at once. Any other
     * view opens the dislike window, and the card is removed only when the user confirms.
     */
    private final GridAdAdapter.ItemClickListener mItemCallback =
            new GridAdAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, FeedItem adData) {
                    // With no anchor view there is nothing to show the dialog against, so the item
                    // is dropped silently, with no report and no toast.
                    if (view == null) {
                        mAdapter.removeItem(position);
                        return;
                    }
                    // The host activity goes through ZeusTransformUtils wrapping and a cast check
                    // before it is used as the window's owner.
                    DislikeWindowManager.getInstance()
                            .show((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), view, new DPDislikeRelativeLayout.DislikeRelativeCallback() {
                                @Override
                                public void call() {
                                    // Removes the card first, then reports the dislike with the
                                    // clicked item and confirms it with a toast.
                                    mAdapter.removeItem(position);
                                    EventReporter.reportRtDislike(mCategory, mParams.mScene, null, adData, 1, 0, "list");
                                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_dislike_toast, "string", "ttdp_dislike_toast")));
                                }
                            });
                }
            };

    /**
     * Registered by setSelectedItem when a card is clicked. It handles two event types:
     * FeedItemState updates the like label of the selected card, and JobPair removes or swaps a
     * card by group id.
     */
    private final EventListener mInteractionListener = new EventListener(){
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, FeedItemState.class)) {
                FeedItemState state = (FeedItemState) ZeusTransformUtils.preCheckCast(event, FeedItemState.class, "com.byted.dpsdkx");
                // If no card has been opened yet, there is no holder to update, so the event is
                // ignored.
                if (mSelectedItem == null || mSelectedItemHolder == null) {
                    return;
                }
                // Acts only when the event's timestamp equals the selected item's group id. Any
                // other value leaves the label unchanged.
                if (state.getTimestamp() != mSelectedItem.getGroupId()) {
                    return;
                }
                // The event carries no count. The label is rebuilt from the like count that the
                // selected FeedItem object holds at this moment, formatted by NumberFormatter with
                // 2 and followed by "赞".
                mSelectedItemHolder.setText2(
                        ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_like, "id", "ttdp_grid_item_like"),
                        NumberFormatter.format(mSelectedItem.getLikeCount(), 2)
                                + "赞"
                );
            } else if (ZeusTransformUtils.instanceOf(event, JobPair.class)) {
                // The first item is the card to take out. The second, which may be null, is a
                // replacement.
                JobPair pair = (JobPair) ZeusTransformUtils.preCheckCast(event, JobPair.class, "com.byted.dpsdkx");
                FeedItem from = pair.getFirst();
                FeedItem to = pair.getSecond();
                if (from == null) {
                    return;
                }
                if (mAdapter == null) {
                    return;
                }
                // Stays -1 unless a matching card is found. It is checked afterwards before any
                // insert.
                int position = -1;
                List<Object> items = mAdapter.getItems();
                // Linear search by group id. Entries that are not FeedItem are skipped, and the
                // loop stops at the first match.
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    if (!ZeusTransformUtils.instanceOf(object, FeedItem.class)) {
                        continue;
                    }
                    FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(object, FeedItem.class, "com.byted.dpsdkx");
                    if (from.getGroupId() == item.getGroupId()) {
                        // Style 2 edits the backing list directly and posts only a removal
                        // notification. Other styles go through the adapter's removeItem.
                        if (mParams.mCardStyle == 2) {
                            // 双列卡片单独删除
                            mAdapter.getItems().remove(i);
                            mAdapter.notifyItemRemoved(i);
                        } else {
                            mAdapter.removeItem(i);
                        }
                        position = i;
                        break;
                    }
                }

                // Example for style 2: items [A, B, C] with from=B and to=D. B is removed at index
                // 1, giving [A, C], and D is inserted at 1, giving [A, D, C]. In other styles the
                // item is only removed.
                if (position >= 0) {
                    if (to != null && mParams.mCardStyle == 2) {
                        mAdapter.insert(position, to);
                    }
                }
                // Runs even when no card matched, so the whole list is rebound after every JobPair
                // event.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered in initView and removed in onDetach. It keeps the progress bar in step with the
     * adapter, hiding it once any item exists and showing it while the list is empty.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Skips the update when the adapter is missing or the host activity is null or
                    // finishing.
                    if (mAdapter != null &&
                            (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx") != null &&
                            !((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).isFinishing()) {
                        if (mAdapter.getItemCount() > 0) {
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Insertions take the same path, so the first batch added by onResult hides
                    // the progress bar.
                    onItemRangeChanged(positionStart, itemCount);
                }
            };

    /**
     * Registered while the element is visible, and also called once directly by attachPresenter
     * with the same value for both arguments.
     */
    private final OnNetworkChangeListener mNetListener = new OnNetworkChangeListener() {
        @Override
        public void onNetworkChanged(int netType, int oldNetType) {
            // Network inactive. The error view is shown only when netType is 0. Then the error
            // toast is scheduled for 2000 later, and the method returns before any load or tip.
            if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                if (netType != 0) {
                    mErrorView.show(false);
                } else {
                    mErrorView.show(true);
                }
                mHandler.sendEmptyMessageDelayed(100, 2000);
                return;
            } else {
                // Network active again. A toast still pending from an earlier loss is cancelled,
                // so a loss that recovers within the delay never shows it.
                mHandler.removeMessages(100);
            }
            mErrorView.show(false);
            // The tip is shown whenever netType is not 1. attachPresenter passes the current
            // type as both arguments, so it can also appear on the first attach.
            if (netType != 1) {
                ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(DPGridFragment.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_no_wifi_tip, "string", "ttdp_str_no_wifi_tip")));
            }
            // Only a real change of type can trigger a load. The call from attachPresenter passes
            // equal values and never loads here.
            if (netType != oldNetType) {
                // Loads only while the list is empty and the network is active, so an existing
                // list is never reloaded just because the type changed.
                if (mAdapter != null && mAdapter.getItemCount() <= 0) {
                    if (NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                        ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
                    }
                }
            }
        }
    };

    /**
     * A SessionFactory event recomputes the category and pushes it to the slot, the presenter and
     * the adapter.
     */
    private final EventListener mRefreshEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, SessionFactory.class)) {
                updateCategory();
            }
        }
    };

    @Override
    public ElementContracts.LifecycleListener createPresenter() {
        // Delegates to buildPresenter, so the presenter starts with whatever params, category and
        // slot exist at that moment.
        return buildPresenter();
    }

    /**
     * Must be called before initData and initView, which both read these params.
     */
    public void setGridParams(DPWidgetGridParams params) {
        mParams = params;
    }

    /**
     * If this runs before initData, category and slot may still be null. updateCategory and
     * attachPresenter push them again later.
     */
    public GridPresenter buildPresenter() {
        GridPresenter presenter = new GridPresenter();
        presenter.setParams(mParams, mCategory);
        presenter.setAdSlot(mAdRequest);
        return presenter;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_grid, "layout", "ttdp_frag_grid");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The category is resolved first so that the ad slot built by initData() carries it.
        updateCategory();
        initData();

        // Scene name for the click reporter: "nine_block" by default and "video_double_feed" for
        // card style 2.
        String scene = "nine_block";
        if (mParams.mCardStyle == 2) {
            scene = "video_double_feed";
        }
        // Created once; later initData calls keep the first controller and its category.
        if (mAdController == null) {
            mAdController = new ClickReporter(mRootView, mCategory, scene, null);
        }
    }

    /**
     * Called from initData and on every SessionFactory event. Each target may not exist yet, so
     * every push is null-guarded.
     */
    private void updateCategory() {
        // With no params the lookup uses an empty scene. An empty result then falls back to
        // "hotsoon_video".
        mCategory = SceneUtils.getCategory(mParams == null ? "" : mParams.mScene);
        if (TextUtils.isEmpty(mCategory)) {
            mCategory = "hotsoon_video";
        }

        if (mAdRequest != null) {
            mAdRequest.setCategory(mCategory);
        }
        if (presenter != null) {
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).setParams(mParams, mCategory);
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).setAdSlot(mAdRequest);
        }
        if (mAdapter != null) {
            mAdapter.bindParams(mParams, mCategory, mAdRequest);
        }
    }

    /**
     * Builds the ad slot, registers it with AdManager, sets its luck flag and preloads it. The
     * slot is replaced on each call.
     */
    private void initData() {
        String codeId = mParams == null ? "" : mParams.mGridAdCodeId;
        // The widget hash is mParams.hashCode(), the same value destroy passes to
        // AdManager.release. Without params it is 0.
        int requestId = mParams == null ? 0 : mParams.hashCode();
        Context appContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        // Half the screen width, converted to dp by ScreenUtils.px2dp.
        int width = ScreenUtils.px2dp(ScreenUtils.getScreenWidth(appContext) / 2f);
        int height = 0;
        //双列流 全屏适配
        if (mParams != null && mParams.mCardStyle == 2) {
            width = width - 22;
            height = (int) (width * 1.61497326f);
        }
        mAdRequest = AdSlot.obtain(mParams != null ? mParams.mScene : "")
                .setCodeId(codeId)
                .setExtras(null)
                .setWidgetHash(requestId)
                .setCategory(mCategory)
                .setWidth(width)
                .setHeight(height);
        // Registers the slot under 2 together with the host's ad listener, or null when there are
        // no params.
        AdManager.getInstance().register(
                2,
                mAdRequest,
                (mParams != null ? mParams.mAdListener : null)
        );
        // Sets the luck flag on the slot after register and before preload, so the first load
        // already carries it.
        updateLuckState();
        // Preload happens after the luck flag is set.
        AdManager.getInstance().preload(mAdRequest, 0);
    }

    @Override
    public void initView(View rootView) {
        // Adds the grid luck view unless the host disabled it.
        if (!mParams.mDisableLuckView) {
            addLuckView(LuckInfo.createLuckView((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), DPLuck.SCENE_GRID));
        }

        mRefreshLayout = (DPRefreshLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_grid_refresh, "id", "ttdp_grid_refresh")), DPRefreshLayout.class, "com.byted.dpsdkx");
        mRefreshLayout.setIsCanSecondFloor(false);
        // Height, offset and the refresh listener are set only when refresh is enabled. Otherwise
        // the layout gets just the disabled flag.
        mRefreshLayout.setRefreshEnable(mParams.mEnableRefresh);
        if (mParams.mEnableRefresh) {
            mRefreshLayout.setRefreshHeight(ScreenUtils.dp2px(50));
            mRefreshLayout.setPullToRefreshHeight(ScreenUtils.dp2px(55));
            mRefreshLayout.setRefreshOffset(ScreenUtils.dp2px(22));
            mRefreshLayout.setRefreshView(new DPDmtRefreshView((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
            mRefreshLayout.setOnRefreshListener(new DPRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline pull: shows a retry toast and clears both the refreshing and loading
                    // states, so the spinner does not hang. No load is started.
                    if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                        ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(DPGridFragment.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_refresh_error_retry, "string", "ttdp_str_refresh_error_retry")));
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        return;
                    }
                    ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
                    GridLogger.getInstance().reportRefresh(mParams, mCategory);
                }
            });
        }
        mRefreshLayout.setOnLoadListener(new DPRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).refresh(false);
            }
        });
        // Casting the layout params assumes that the refresh layout's parent uses FrameLayout
        // params.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ZeusTransformUtils.preCheckCast(mRefreshLayout.getLayoutParams(), FrameLayout.LayoutParams.class, "com.byted.dpsdkx");
        // Style 2 insets the list by 10 dp on each side. Other styles use no side margin.
        if (mParams.mCardStyle == 2) {
            flp.leftMargin = ScreenUtils.dp2px(10);
            flp.rightMargin = ScreenUtils.dp2px(10);
        } else {
            flp.leftMargin = ScreenUtils.dp2px(0);
            flp.rightMargin = ScreenUtils.dp2px(0);
        }
        mRefreshLayout.setLayoutParams(flp);

        mProgressBar = (ProgressBar) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_grid_progress, "id", "ttdp_grid_progress")), ProgressBar.class, "com.byted.dpsdkx");
        mErrorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_grid_error_view, "id", "ttdp_grid_error_view")), DPErrorView.class, "com.byted.dpsdkx");
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a load only when the network is active. Otherwise it shows the
                // no-network tip and keeps the error view.
                if (NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                    mErrorView.show(false);
                    ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
                } else {
                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(DPGridFragment.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_no_network_tip, "string", "ttdp_str_no_network_tip")));
                }
            }
        });

        mRecyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_grid_recycler_view, "id", "ttdp_grid_recycler_view")), RecyclerView.class, "com.byted.dpsdkx");
        // The adapter receives mAdRequest and mCategory at construction. It only gets later values
        // through bindParams in updateCategory.
        mAdapter = new GridAdAdapter((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), mItemCallback, mParams, mRecyclerView, mAdRequest, mCategory);
        mRecyclerView.setAdapter(mAdapter);
        // Style 2 uses a two-span vertical staggered grid with gap handling off and no move
        // animation. The list's span assignments are invalidated on scroll state changes and in
        // onVisible.
        if (mParams.mCardStyle == 2) {
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(mLayoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
            if (animator != null) {
                animator.setMoveDuration(0);
            }
        } else {
            // Other styles use a two-column GridLayoutManager with a divider decoration.
            mLayoutManager = new GridLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 2);
            mRecyclerView.addItemDecoration(new GridDividerDecoration((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Calls super first so that LoadMoreScrollListener keeps its own bookkeeping
                // before the presenter's refresh(true) call.
                super.onLoadMore();
                // 滚动到底部自动刷新
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).refresh(true);
            }

            @Override
            public void onUserScroll() {
                super.onUserScroll();
                //滑动上报
                if (mAdController != null) {
                    mAdController.onScroll(mParams.mScene);
                }
            }

            @Override
            public int getPreloadCount() {
                // Value read by LoadMoreScrollListener when deciding to call onLoadMore.
                return 4;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Applies only to the staggered layout. The grid layout has no span assignments to
                // reset.
                if (ZeusTransformUtils.instanceOf(mLayoutManager, StaggeredGridLayoutManager.class)) {
                    ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(mLayoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).invalidateSpanAssignments();
                }
            }
        });
        mAdapter.setEventListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int position) {
                // Clicks on entries that are not FeedItem do nothing.
                if (!ZeusTransformUtils.instanceOf(data, FeedItem.class)) {
                    return;
                }
                FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");
                LG.d("DPGridFragment", "click grid item, start author detail page");
                // Both entries receive the same arguments. Only the play-page mode differs by card
                // style.
                if (mParams.mCardStyle == 2) {

                    DPDrawPlayActivity.startForDoubleFeed(item,
                            mParams.mDrawAdCodeId,
                            mParams.mDrawNativeAdCodeId,
                            mParams.mScene,
                            mParams.mListener,
                            mParams.mAdListener,
                            mParams.mReportTopPadding,
                            mParams.mDisableLuckView
                    );
                } else {
                    DPDrawPlayActivity.startForGrid(
                            item,
                            mParams.mDrawAdCodeId,
                            mParams.mDrawNativeAdCodeId,
                            mParams.mScene,
                            mParams.mListener,
                            mParams.mAdListener,
                            mParams.mReportTopPadding,
                            mParams.mDisableLuckView
                    );
                }
                // The selection is remembered after the play page starts, so like events from that
                // page can update this card.
                setSelectedItem(item, holder);

                Map<String, Object> params = new HashMap<>();
                params.put("group_id", item.getGroupId());
                if (mParams != null && mParams.mListener != null) {
                    mParams.mListener.onDPGridItemClick(params);
                }
                // The global grid listener is told only when the luck view is not disabled, or
                // when there are no params.
                if (LuckInfo.sGridListener != null && (mParams == null || !mParams.mDisableLuckView)) {
                    LuckInfo.sGridListener.onDPGridItemClick(params);
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        // Cards are reported only through onCardExposed. The other two callbacks do nothing.
        mImpressionTracker.setDurationThreshold(1000);
        mImpressionTracker.attach(mRecyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemLoaded(Object data, int position) {
            }

            @Override
            public void onCardExposed(FeedItem item, long duration, long percent) {
                GridLogger.getInstance().reportClientShow(mCategory, item, duration, percent, mParams == null ? "" : mParams.mScene);
            }

            @Override
            public void onItemHidden(Object data, int position) {
            }
        });
    }

    /**
     * Replaces any earlier selection and registers mInteractionListener with the event bus.
     * onDetach unregisters it.
     */
    private void setSelectedItem(FeedItem item, ItemViewHolder holder) {
        mSelectedItem = item;
        mSelectedItemHolder = holder;
        //监听沉浸页的赞操作
        EventBus.getInstance().register(mInteractionListener);
    }

    @Override
    public void attachPresenter() {
        super.attachPresenter();
        // Listens for session events so that the category can change while attached.
        EventBus.getInstance().register(mRefreshEventListener);
        if (presenter != null) {
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).setParams(mParams, mCategory);
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).setAdSlot(mAdRequest);
        }

        // Runs the network listener once with the current type as both values. This can show the
        // error view or tip at once but never loads from there.
        int netType = NetworkUtils.getNetworkType((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        mNetListener.onNetworkChanged(netType, netType);

        ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Exposure tracking, network watching and the click reporter are active only between
        // onVisible and onInvisible.
        mImpressionTracker.start();
        // 上报信息流场景下的client show逻辑
        if (mParams != null && mParams.mListener != null) {
            mParams.mListener.onDPClientShow(null);
        }
        NetworkChangeNotifier.register(mNetListener);
        if (mAdController != null) {
            mAdController.onShow(mParams.mScene);
        }
        if (NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
            // An empty list is loaded again on each visible pass while the network is active.
            if (mAdapter != null && mAdapter.getItemCount() <= 0 && presenter != null) {
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
            }
        }

        if (mCategory != null && mParams != null) {
            EventReporter.reportAppEvoke(mCategory, null, mParams.mScene, "click_category", "", "others", null);
        }

        // Recomputes staggered span assignments in case item sizes changed while hidden.
        if (ZeusTransformUtils.instanceOf(mLayoutManager, StaggeredGridLayoutManager.class)) {
            ((StaggeredGridLayoutManager) ZeusTransformUtils.preCheckCast(mLayoutManager, StaggeredGridLayoutManager.class, "com.byted.dpsdkx")).invalidateSpanAssignments();
        }

        // The stay-time clock starts only with params. onInvisible reports only when it was set.
        if (mParams != null) {
            mPageStartTime = SystemClock.elapsedRealtime();
        }
        // Refreshes the slot's luck flag with the manager's current state.
        updateLuckState();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        mImpressionTracker.stop();
        NetworkChangeNotifier.unregister(mNetListener);
        if (mAdController != null) {
            mAdController.onHide();
        }

        // Example: visible at elapsed 10000 and invisible at 25500 gives a stayTime of 15500.
        // Resetting to -1 stops a second onInvisible from reporting again.
        if (mParams != null && mCategory != null && mPageStartTime > 0L) {
            long stayTime = SystemClock.elapsedRealtime() - mPageStartTime;
            String pageType = "video_double_feed";
            // Only card style 1 reports "grid". Every other style, not just 2, reports
            // "video_double_feed".
            if (mParams.mCardStyle == 1) {
                pageType = "grid";
            }
            EventReporter.reportStayOtherPage(mCategory, pageType, mParams.mScene, stayTime, null);
            mPageStartTime = -1;
        }
        // Marks the luck manager inactive before the slot's luck flag is recomputed.
        LuckycatManager.getInstance().setActive(false);
        updateLuckState();
    }

    @Override
    public void updateLuckState() {
        if (mAdRequest != null && mParams != null) {
            boolean hasExt = LuckInfo.sCallback != null;
            // The flag is true only when the luck view is not disabled and a LuckInfo callback is
            // set. The manager's luck state is passed with it.
            mAdRequest.setLuck(!mParams.mDisableLuckView && hasExt, LuckycatManager.getInstance().getLuckState());
        }
    }

    @Override
    public void onResult(int code, boolean isRefresh, boolean hasMore, List list) {
        List<Object> data = (List<Object>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        // The network-error toast shows only for codes -4 or -1 when hasMore is false.
        if ((code == -4
                || code == -1) && !hasMore) {
            ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_network_error_retry, "string", "ttdp_str_network_error_retry")));
        }
        if (isRefresh && mParams != null && mParams.mListener != null) {
            // A throwing host listener is caught, so the spinner reset and list update below still
            // run.
            try {
                mParams.mListener.onDPRefreshFinish();
                LG.d("DPGridFragment", "onDPRefreshFinish");
            } catch (Throwable e) {
                LG.e("DPGridFragment", "error occurred: IDPGridListener.onDPRefreshFinish()", e);
            }
        }
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        // A null or empty result leaves the list as it was. Example: a refresh of 10 items over 30
        // existing ones clears the list, adds 10 and jumps to the top. An append of 10 gives 40.
        if (data != null && !data.isEmpty()) {
            if (isRefresh) {
                mAdapter.clearItems();
            }
            mAdapter.addAll(data);
            if (isRefresh) {
                mRecyclerView.scrollToPosition(0);
            }
        }
        if (mAdapter != null) {
            boolean isEmpty = mAdapter.getItemCount() <= 0;
            // The error view shows whenever the adapter ends up empty. The progress bar is hidden
            // in that case so the two do not overlap.
            mErrorView.show(isEmpty);
            if (isEmpty) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        // Avatars are fetched after the list is updated. Null data returns inside preloadAvatars.
        preloadAvatars(data);
    }

    /**
     * Calls ImageLoader fetch for each FeedItem that has a non-empty avatar URL, without a target
     * view. Other entries are skipped.
     */
    private void preloadAvatars(List<Object> data) {
        List<Object> feedItems = (List<Object>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        if (feedItems == null) {
            return;
        }
        for (Object obj : feedItems) {
            if (!(ZeusTransformUtils.instanceOf(obj, FeedItem.class))) {
                continue;
            }
            FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx");
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                        .load(item.getAvatarUrl())
                        .fetch();
            }
        }
    }

    @Override
    public void refresh() {
        // Loads only while the host activity exists and is not finishing.
        if ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx") != null && !((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).isFinishing()) {
            ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(false);
        }
    }

    @Override
    public void scrollToTop() {
        if (mLayoutManager != null) {
            // Jumps through the layout manager. It does nothing before initView has created one.
            mLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void backRefresh() {
        // Needs a live host activity and a presenter. It then shows the back tip and calls
        // loadMore(true).
        if ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx") != null && !((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).isFinishing()) {
            if (presenter != null) {
                ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_back_tip, "string", "ttdp_back_tip")));
                ((GridPresenter) ZeusTransformUtils.preCheckCast(presenter, GridPresenter.class, "com.byted.dpsdkx")).loadMore(true);
            }
        }
    }

    /**
     * Undoes the registrations made in attachPresenter, onVisible, setSelectedItem and initView.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(mRefreshEventListener);
        NetworkChangeNotifier.unregister(mNetListener);
        EventBus.getInstance().unregister(mInteractionListener);
        if (mAdapter != null) {
            // The observer is removed only if the adapter was created, which happens in initView.
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }
        if (mAdController != null) {
            mAdController.onHide();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mParams != null) {
            // Releases the ad registration by the same hash used as the widget hash in initData.
            // Without params nothing is released.
            AdManager.getInstance().release(mParams.hashCode());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 100 is handled. mNetListener posts it 2000 after the network goes inactive,
        // unless a later active callback removes it first.
        if (msg.what == 100) {
            ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_network_error, "string", "ttdp_str_network_error")), DPToastType.NETWORK_ERROR);
        }
    }

}
