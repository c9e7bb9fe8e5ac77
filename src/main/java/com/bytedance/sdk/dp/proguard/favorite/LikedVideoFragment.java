/*
 * Shows a user's liked videos in a three-column grid, loads them page by page from FeedViewModel,
 * and keeps the grid in step with like, follow and setting events from the EventBus. initData
 * observes two live data streams and then requests the first page. refreshLiveData fills the
 * adapter and moves invalid items into specialItems. submitLiveData reports whether clearing those
 * items worked. The scroll listener asks for further pages while hasMore is true, and the footer
 * switches between a load-more hint, a no-more or go-watch hint, and a clear-invalid link, based
 * on hasMore and specialItems.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.common.LikeStateManager;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.VideoListModel;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.ActionRequest;
import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.event.FeedItemState;
import com.bytedance.sdk.dp.proguard.event.NullModel;
import com.bytedance.sdk.dp.proguard.event.Setting;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.proguard.network2.HomePageTracker;
import com.bytedance.sdk.dp.proguard.profile.BaseListAdapter;
import com.bytedance.sdk.dp.proguard.profile.FavoriteVideoAdapter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Typed on FeedViewModel and DPWidgetUserProfileParam. The inherited viewModel and params are cast
 * back to these types through ZeusTransformUtils.preCheckCast wherever they are used.
 */
public class LikedVideoFragment extends BaseDramaFragment<FeedViewModel, DPWidgetUserProfileParam> {

    private DPDmtLoadingLayout loadingLayout;

    private RecyclerView recyclerView;
    private FavoriteVideoAdapter adapter;
    /**
     * True while the last refresh result said more pages exist. It is set only when the result's
     * extra is a Boolean, so a result without one keeps the previous value. The scroll listener
     * and the footer both read it.
     */
    boolean hasMore;
    /**
     * When true, the adapter is marked embedded and adjustLayoutSize leaves the content size
     * alone. Together with source equal to "fromDrawFragment", it also turns the empty footer into
     * a go-watch link.
     */
    boolean embedded = false;
    /**
     * Compared with "fromDrawFragment" for four things: choosing between finishing and launching
     * DPDrawPlayActivity, showing the draw tag, shaping the footer, and building the page-enter
     * report. A null source never matches.
     */
    String source = null;
    /**
     * Invalid items pulled out of each loaded result. They accumulate across pages and are cleared
     * only in initData and after a successful submit.
     */
    final List<FeedItem> specialItems = new ArrayList<>();
    private FrameLayout networkErrorLayout;
    /**
     * Once markRefreshed sets this, a later onViewCreated skips the page-enter report.
     */
    private boolean refreshed = false;
    /**
     * Measures per-item exposure. It runs only between onVisible and onInvisible and is attached
     * to the grid in initViews.
     */
    private final ExposureTracker impressionTracker = new ExposureTracker();

    public LikedVideoFragment() {
    }

    /**
     * Package-private constructor that sets embedded and source. The public no-argument
     * constructor leaves them false and null.
     */
    LikedVideoFragment(boolean embedded, String source) {
        this.embedded = embedded;
        this.source = source;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_basic_recycler_view, "layout", "ttdp_frag_basic_recycler_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered before the base setup runs and unregistered in onDestroyView, so each created
        // view adds one registration that lives as long as the view.
        EventBus.getInstance().register(eventListener);
        super.onViewCreated(view, savedInstanceState);
        // The second argument is true only when source is exactly "fromDrawFragment";
        // TextUtils.equals returns false for a null source.
        if (!refreshed) {
            ProfileEventLog.reportPageEnter(params, TextUtils.equals(source, "fromDrawFragment"), "my_like", extraParams);
        }
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_favorite_video_recycler_view, "id", "ttdp_favorite_video_recycler_view")), RecyclerView.class, "com.byted.dpsdkx");
        recyclerView.addItemDecoration(new GridDividerDecoration((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 0, 1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the show event is reported and the last page position is
                // checked. Any other state, dragging or settling, reports an exit instead.
                // Example: 9 items with an item count of 10 means reaching position 9 while
                // hasMore is true calls refreshFeed(false) for the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageTracker.reportShow((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                    GridLayoutManager lm = (GridLayoutManager) ZeusTransformUtils.preCheckCast(LikedVideoFragment.this.recyclerView.getLayoutManager(), GridLayoutManager.class, "com.byted.dpsdkx");
                    // Both the layout manager and the adapter are checked for null, because scroll
                    // callbacks can arrive before the adapter is assigned further down in
                    // initViews.
                    if (lm != null && adapter != null && lm.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        if (hasMore) {
                            ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).refreshFeed(false);
                        }
                    }
                } else {
                    HomePageTracker.reportExit((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                }
            }
        });
        loadingLayout = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_loading_layout, "id", "ttdp_loading_layout")), DPDmtLoadingLayout.class, "com.byted.dpsdkx");
        networkErrorLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_network_error_hint, "id", "ttdp_network_error_hint")), FrameLayout.class, "com.byted.dpsdkx");
        // Anonymous subclass that overrides footer and video binding. Both overrides read hasMore,
        // specialItems, embedded and source at bind time, so the footer changes whenever those
        // fields change and the last position is re-bound.
        adapter = new FavoriteVideoAdapter((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx"), (DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"),
                (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx")) {
            @Override
            public void bindFooter(BaseListAdapter.FooterHolder holder) {
                // The footer shows one of three states. While hasMore is true, it shows the
                // load-more text. With no more pages and no invalid items, it shows either a
                // go-watch link (embedded and opened from the draw fragment) or the plain no-more
                // hint. With no more pages and some invalid items, it shows a clear-invalid link.
                if (!hasMore) {
                    if (specialItems.isEmpty()) {
                        if (embedded && TextUtils.equals(source, "fromDrawFragment")) {
                            ViewClickHelper.setupGoWatch(holder.textView, new ViewClickHelper.ViewClickCallback() {
                                @Override
                                public void onViewClick(View clickView) {
                                    if (TextUtils.equals(source, "fromDrawFragment")) {
                                        finish();
                                    } else {
                                        DPDrawPlayActivity.launch(
                                                null,
                                                null, null,
                                                params.mScene,
                                                params.mIDPDrawListener,
                                                null,
                                                params.mDisableLuckView);
                                    }
                                }
                            });
                            // extraView is visible only in the go-watch case; every other branch
                            // hides it, so a recycled footer never keeps a stale extra view.
                            holder.extraView.setVisibility(View.VISIBLE);
                        } else {
                            holder.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint1, "string", "ttdp_no_more_video_hint1"));
                            holder.extraView.setVisibility(View.GONE);
                        }
                    } else {
                        // The link carries the number of invalid items. Confirming the dialog
                        // hands the whole specialItems list to viewModel.reportItems, and the
                        // outcome arrives through submitLiveData in initData.
                        ViewClickHelper.setupClearInvalid(holder.textView, specialItems.size(), new ViewClickHelper.ViewClickCallback() {
                            @Override
                            public void onViewClick(View clickView) {
                                InvalidFavoriteDialog.show((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), new InvalidFavoriteDialog.DialogClickListener() {
                                    @Override
                                    public void onButtonClick(View view) {
                                        // specialItems can be emptied by a successful submit while
                                        // the dialog is still open, so an empty list is not
                                        // reported again.
                                        if (specialItems.isEmpty()) return;
                                        viewModel.reportItems(specialItems);
                                    }
                                });
                            }
                        });
                        holder.extraView.setVisibility(View.GONE);
                    }
                } else {
                    holder.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_yes, "string", "ttdp_author_loadmore_yes"));
                    holder.extraView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindVideo(BaseListAdapter.VideoViewHolder holder) {
                super.bindVideo(holder);
                // Set on every bind, not just when true, so a recycled holder does not keep the
                // tag from an earlier state.
                holder.drawTag.setVisibility(TextUtils.equals(source, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }
        };
        // Tapping the empty state either closes this screen, when it was opened from the draw
        // fragment, or opens DPDrawPlayActivity with the scene, listener and luck-view flag taken
        // from params.
        adapter.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(source, "fromDrawFragment")) {
                    finish();
                } else {
                    DPDrawPlayActivity.launch(
                            null,
                            null, null, params.mScene,
                            params.mIDPDrawListener,
                            null,
                            params.mDisableLuckView);
                }

            }
        });
        if (embedded) {
            adapter.markEmbedded();
        }
        // Three columns. The span lookup below lets chosen rows take the full width.
        GridLayoutManager layoutManager = new GridLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full width for position 0 when there is no data, and for the last position in
                // all cases; every other cell takes one column. Example: 6 items plus the last
                // slot makes 7 positions, so positions 0 to 5 fill two rows of three, and position
                // 6 spans all 3 columns.
                if (adapter.isDataEmpty() && position == 0) {
                    return 3;
                } else if (position == adapter.getItemCount() - 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only exposure callbacks are used; the loaded and hidden callbacks do nothing. Each
        // exposed item is reported with its enter time and display time.
        impressionTracker.attach(recyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemExposed(Object item, long enterTime, long displayTime) {
                ProfileEventLog.reportFavoriteShow(params, (FeedItem) item, enterTime, displayTime,  extraParams);
            }

            @Override
            public void onItemLoaded(Object item, int position) {

            }

            @Override
            public void onItemHidden(Object item, int position) {

            }
        });
        // Must run after networkErrorLayout is found above, because it reads that layout's first
        // child.
        setupErrorHint();
    }

    @Override
    public void initData() {
        // Starts each data setup with no invalid items, since the refresh requested below rebuilds
        // the list.
        specialItems.clear();
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).submitLiveData.observe(
                getLifecycleOwner(), new Observer<BaseViewModel.Resource<VideoListModel>>() {
                    @Override
                    public void onChanged(BaseViewModel.Resource<VideoListModel> resource) {
                        if (resource == null) {
                            return;
                        }
                        // Any state other than SUCCESS, including loading if the view model posts
                        // one, shows the failure toast.
                        if (resource.getState() == BaseViewModel.ResourceState.SUCCESS) {
                            specialItems.clear();
                            ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "清理成功");
                            if (adapter != null && !adapter.isDataEmpty()) {
                                // Re-binds only the last position, so bindFooter runs again with
                                // the now empty specialItems and drops the clear-invalid link. It
                                // is skipped when the adapter has no data.
                                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                            }
                            new NullModel().post();
                        } else {
                            ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "清理失败");
                        }
                    }
                });
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).refreshLiveData.observe(
                getLifecycleOwner(), new Observer<BaseViewModel.Resource<List<FeedItem>>>() {
                    @Override
                    public void onChanged(BaseViewModel.Resource<List<FeedItem>> resource) {
                        if (resource == null) {
                            return;
                        }
                        // The error page replaces the grid only when a failure arrives and nothing
                        // is shown yet. A failed load of a later page leaves the current grid
                        // visible.
                        if (resource.getState() == BaseViewModel.ResourceState.FAILED && adapter != null && adapter.isDataEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (recyclerView.getVisibility() != View.VISIBLE) {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            if (networkErrorLayout.getVisibility() != View.GONE) {
                                networkErrorLayout.setVisibility(View.GONE);
                            }
                            // The items go through extractSpecialItems before setItems, so invalid
                            // items are removed from this same list and never reach the adapter.
                            List<FeedItem> items = (List<FeedItem>) ZeusTransformUtils.preCheckCast(resource.getData(), List.class, "com.byted.dpsdkx");
                            extractSpecialItems((List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx"));
                            Object extra = resource.getExtra();
                            // Only a Boolean extra updates hasMore. With no extra, the previous
                            // value stays and the footer keeps its last state.
                            if (ZeusTransformUtils.instanceOf(extra, Boolean.class)) {
                                hasMore = (Boolean) ZeusTransformUtils.preCheckCast(extra, Boolean.class, "com.byted.dpsdkx");
                            }
                            adapter.setItems(items);
                            // Each valid item's group id is marked liked (LikeStateManager) once per
                            // refresh. Invalid items have already been removed and are skipped.
                            cancelFavorites((List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx"));

                        }

                    }
                });
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).refreshFeed(true);
        // Applied after the first refresh is requested; it only resizes contentView and does not
        // depend on the data.
        adjustLayoutSize();
    }

    // Moves invalid items out of the loaded list into specialItems.
    private void extractSpecialItems(List<FeedItem> items) {
        // Removes items in place through the iterator, so the caller's list must support removal.
        // Example: [A, B invalid, C] becomes [A, C], and B is appended to specialItems. A null or
        // empty list returns at once.
        List<FeedItem> list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        if (list == null || list.isEmpty()) return;
        for (Iterator<FeedItem> iterator = list.iterator(); iterator.hasNext(); ) {
            FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(iterator.next(), FeedItem.class, "com.byted.dpsdkx");
            if (item.isInvalid()) {
                specialItems.add(item);
                iterator.remove();
            }
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE rather than GONE, so the loading layout keeps its space and the layout does
        // not shift when it hides.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(eventListener);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        impressionTracker.start();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        impressionTracker.stop();
    }

    /**
     * Called before the view is created to stop onViewCreated from sending the page-enter report.
     */
    void markRefreshed() {
        this.refreshed = true;
    }

    private void cancelFavorites(List<FeedItem> items) {
        List<FeedItem> list = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        // A null or empty result returns at once, so no like state is touched.
        if (list == null || list.isEmpty()) return;
        for (Object o : list) {
            FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(o, FeedItem.class, "com.byted.dpsdkx");
            LikeStateManager.getInstance().setLiked(item.getGroupId());
        }
    }

    private void adjustLayoutSize() {
        int width = ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mWidth;
        int height = ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mHeight;
        // Resizes only a standalone fragment whose params give a positive width and height, both
        // in dp. Example: 360 by 640 dp become ScreenUtils.dp2px(360) by dp2px(640) pixels. If
        // contentView has no layout params yet, new ones are created.
        if (!embedded && width > 0 && height > 0) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ScreenUtils.dp2px(width), ScreenUtils.dp2px(height));
            } else {
                lp.width = ScreenUtils.dp2px(width);
                lp.height = ScreenUtils.dp2px(height);
            }
            contentView.setLayoutParams(lp);
        }
    }

    private void setupErrorHint() {
        // The hint text is read through the host context's resources, so it follows the host's
        // locale and resources.
        SpannableString hint = new SpannableString(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_network_error_hint, "string", "ttdp_network_error_hint")));
        int end = hint.length();
        // The clickable part runs from character 5 to the end of the hint and is drawn in the
        // white color without an underline. Tapping it requests the first page again with
        // refreshFeed(true).
        hint.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).refreshFeed(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, 5, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) ZeusTransformUtils.preCheckCast(networkErrorLayout.getChildAt(0), TextView.class, "com.byted.dpsdkx");
        textView.setText(hint);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Handles three event types from the bus. FeedItemState adds or removes a single item.
     * DialogOptions applies follow state to items by the same author. Setting removes every item
     * by a given author.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Looks for the adapter item whose group id equals the state's timestamp, then acts on
            // the result. If there is no match and the state is visible with a source item, it
            // adds the item and posts LIKE. If there is a match and the state is not visible, it
            // removes the item and posts UN_LIKE. A visible match changes nothing.
            if (ZeusTransformUtils.instanceOf(event, FeedItemState.class)) {
                FeedItemState state = (FeedItemState) ZeusTransformUtils.preCheckCast(event, FeedItemState.class, "com.byted.dpsdkx");
                if (adapter == null) return;
                List<FeedItem> items = adapter.getItems();
                int position = -1;
                for (int i = 0, size = items.size(); i < size; i++) {
                    FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(items.get(i), FeedItem.class, "com.byted.dpsdkx");
                    // Stops at the first match, so only one position is removed even if the group
                    // id repeats in the list.
                    if (item.getGroupId() == state.getTimestamp()) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    FeedItem createdItem = state.getSource();
                    if (createdItem != null && state.isVisible()) {
                        adapter.addItem(createdItem);

                        ActionRequest.create()
                                .setAction(ActionRequest.UserAction.LIKE)
                                .post();
                    }
                    return;
                }
                if (!state.isVisible()) {
                    adapter.removeItem(position);

                    ActionRequest.create()
                            .setAction(ActionRequest.UserAction.UN_LIKE)
                            .post();
                }
            } else if (ZeusTransformUtils.instanceOf(event, DialogOptions.class)) {
                DialogOptions options = (DialogOptions) ZeusTransformUtils.preCheckCast(event, DialogOptions.class, "com.byted.dpsdkx");
                // The title is compared with each item's author user id, and every matching item
                // gets the follow change, not just the first one.
                if (adapter == null || TextUtils.isEmpty(options.getTitle())) return;
                List<FeedItem> items = adapter.getItems();
                for (int i = 0, size = items.size(); i < size; i++) {
                    FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(items.get(i), FeedItem.class, "com.byted.dpsdkx");
                    if (item != null && item.getAuthor() != null && TextUtils.equals(options.getTitle(), item.getAuthor().getUserId())) {
                        FollowHelper.applyFollowEvent(item, options);
                    }
                }
            } else if (ZeusTransformUtils.instanceOf(event, Setting.class) && ((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).enabled && !TextUtils.isEmpty(((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).title)) {
                // Runs only when the setting is enabled and has a non-empty title. Matching
                // positions are collected first, so the scan over items is not disturbed by
                // removals. Example: matches at 1 and 4 are removed as 4, then 1.
                List<FeedItem> items = adapter.getItems();
                if (!items.isEmpty()) {
                    List<Integer> indices = new ArrayList<>();
                    for (int i = 0, size = items.size(); i < size; i++) {
                        FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(items.get(i), FeedItem.class, "com.byted.dpsdkx");
                        Author author = item.getAuthor();
                        if (author != null && TextUtils.equals(author.getUserId(), ((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).title)) {
                            indices.add(i);
                        }
                    }
                    if (!indices.isEmpty()) {
                        // Remove from the end so the remaining indices stay valid.
                        for (int k = indices.size() - 1; k >= 0; k--) {
                            int index = (Integer) ZeusTransformUtils.preCheckCast(indices.get(k), Integer.class, "com.byted.dpsdkx");
                            adapter.removeItem(index);
                        }
                    }
                }
            }
        }
    };
}
