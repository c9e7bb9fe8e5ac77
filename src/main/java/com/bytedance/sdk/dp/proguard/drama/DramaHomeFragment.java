/*
 * Builds a drama home screen with three sections fed by DramaHomeViewModel: a three-card hot row,
 * a two-card recently watched row and a two-column feed grid, all inside one DPScrollerLayout.
 * initViews must run before initData. initViews finds the views, sizes the cards once layout has
 * run, and wires the exposure trackers, the scroll listener and the click handlers. initData then
 * observes the view model's hot, history and feed LiveData and starts the three loads. Sections
 * are numbered 1 (hot), 2 (history) and 3 (feed) throughout, and clicks go through
 * notifyModuleClick to the host listener and through openDrama to the detail page.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.IDPDramaHomeListener;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.analytics.ExposureReporter;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * params, viewModel, findView, finish, getHostContext and getLifecycleOwner come from
 * BaseDramaFragment; params is set from the constructor argument and cast back to
 * DPWidgetDramaHomeParams wherever it is read.
 */
public class DramaHomeFragment extends BaseDramaFragment<DramaHomeViewModel, DPWidgetDramaHomeParams> {

    private final String TAG = "DPDramaHomeFragment";
    /**
     * Tracks exposure of items inside gridRecycler only; the hot and history rows are tracked by
     * hotSection and historySection. It is started in onVisible and stopped in onInvisible.
     */
    private final ExposureTracker exposureHelper = new ExposureTracker();
    private Boolean hasMore = false;

    private ConstraintLayout titleLayout;
    private FrameLayout hotErrorHint;
    private LinearLayout hotCard1;
    private LinearLayout hotCard2;
    private LinearLayout hotCard3;
    private FrameLayout gridErrorHint;
    private LinearLayout changeButton;
    private ConstraintLayout historyCard1;
    private ConstraintLayout historyCard2;
    /**
     * Holds the same views as hotCard1 to hotCard3, in display order, so hot item i is bound to
     * hotCards.get(i) and at most three hot items are ever shown.
     */
    private List<LinearLayout> hotCards;
    /**
     * Holds the two history cards in order; index 0 is the card that also shows the recent hint.
     */
    private List<ConstraintLayout> historyCards;
    private ViewGroup hotLayout;
    private ViewGroup historyLayout;
    private RecyclerView gridRecycler;
    private DPDmtLoadingLayout loadingLayout;
    private DPScrollerLayout scrollerLayout;
    private DramaVerticalAdapter adapter;

    /**
     * Created once in initViews and only if still null, so a second initViews keeps the existing
     * reporter and its params. onVisible, onInvisible and scrolling forward show, hide and scroll
     * events to it.
     */
    private ClickReporter tracker;

    /**
     * Category string passed first to every ExposureReporter call and to the ClickReporter, so all
     * events from this page share one category.
     */
    private final String eventCategory = "hotsoon_video";
    /**
     * Elapsed-realtime millis recorded at the last onVisible, or -1 when no stay is being timed;
     * onInvisible turns it into a stay duration and clears it.
     */
    private long pausedAt = -1;

    /**
     * Only stores the params; views and data are set up later by the base class lifecycle calling
     * initViews and initData.
     */
    public DramaHomeFragment(DPWidgetDramaHomeParams params) {
        this.params = params;
    }

    @Override
    public Object getLayoutId() {
        // The layout id is resolved through ZeusTransformUtils.mapRes with its type and name, the
        // same pattern used for every id, string and color in this class.
        return ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.layout.ttdp_frag_drama_home, "layout", "ttdp_frag_drama_home");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        DPWidgetDramaHomeParams params = (DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(this.params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx");
        int topOffset = params.mTopOffset;
        // A negative mTopOffset leaves the top spacer at its layout height; zero or more sets its
        // height in dp, converted by ScreenUtils.dp2px. For example, an offset of 20 gives a
        // spacer of dp2px(20) pixels.
        if (topOffset >= 0) {
            View scope = findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_top_scope, "id", "ttdp_top_scope"));
            ViewGroup.LayoutParams lp = scope.getLayoutParams();
            lp.height = ScreenUtils.dp2px(topOffset);
            scope.setLayoutParams(lp);
        }

        return view;
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);

        // init views
        titleLayout = (ConstraintLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_home_title_layout, "id", "ttdp_drama_home_title_layout")), ConstraintLayout.class, "com.byted.dpsdkx");
        hotLayout = (ViewGroup) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_hot_drama_layout, "id", "ttdp_hot_drama_layout")), ViewGroup.class, "com.byted.dpsdkx");
        historyLayout = (ViewGroup) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_history_drama_layout, "id", "ttdp_history_drama_layout")), ViewGroup.class, "com.byted.dpsdkx");
        loadingLayout = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_loading_layout, "id", "ttdp_loading_layout")), DPDmtLoadingLayout.class, "com.byted.dpsdkx");
        scrollerLayout = (DPScrollerLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_scroll_layout, "id", "ttdp_scroll_layout")), DPScrollerLayout.class, "com.byted.dpsdkx");
        hotErrorHint = (FrameLayout) ZeusTransformUtils.preCheckCast(hotLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_network_error_hint_drama_hot, "id", "ttdp_network_error_hint_drama_hot")), FrameLayout.class, "com.byted.dpsdkx");
        hotCard1 = (LinearLayout) ZeusTransformUtils.preCheckCast(hotLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_hot_drama_card1, "id", "ttdp_hot_drama_card1")), LinearLayout.class, "com.byted.dpsdkx");
        hotCard2 = (LinearLayout) ZeusTransformUtils.preCheckCast(hotLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_hot_drama_card2, "id", "ttdp_hot_drama_card2")), LinearLayout.class, "com.byted.dpsdkx");
        hotCard3 = (LinearLayout) ZeusTransformUtils.preCheckCast(hotLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_hot_drama_card3, "id", "ttdp_hot_drama_card3")), LinearLayout.class, "com.byted.dpsdkx");
        // The list is filled from the fields just assigned, so hotCard1 to hotCard3 must be looked
        // up before this line or the list would hold nulls.
        hotCards = new ArrayList<LinearLayout>() {{
            add(hotCard1);
            add(hotCard2);
            add(hotCard3);
        }};
        // Posted so the sizing runs after the layout pass, when hotLayout.getWidth() returns the
        // measured width; run directly here, the width could still be 0 and every card would be
        // sized from 0.
        hotLayout.post(new Runnable() {
            @Override
            public void run() {
                updateCardLayout(1);
            }
        });
        historyCard1 = (ConstraintLayout) ZeusTransformUtils.preCheckCast(historyLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_history_drama_card1, "id", "ttdp_history_drama_card1")), ConstraintLayout.class, "com.byted.dpsdkx");
        historyCard2 = (ConstraintLayout) ZeusTransformUtils.preCheckCast(historyLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_history_drama_card2, "id", "ttdp_history_drama_card2")), ConstraintLayout.class, "com.byted.dpsdkx");
        historyCards = new ArrayList<ConstraintLayout>() {{
            add(historyCard1);
            add(historyCard2);
        }};
        historyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateCardLayout(2);
            }
        });
        gridErrorHint = (FrameLayout) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_network_error_hint_drama_grid, "id", "ttdp_network_error_hint_drama_grid")), FrameLayout.class, "com.byted.dpsdkx");
        gridRecycler = (RecyclerView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_grid_drama_recycler_view, "id", "ttdp_grid_drama_recycler_view")), RecyclerView.class, "com.byted.dpsdkx");
        // Both the adapter and the layout manager get the context wrapped by
        // ZeusTransformUtils.wrapperContext, not the raw getContext().
        adapter = new DramaVerticalAdapter((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), gridRecycler);
        GridLayoutManager layoutManager = new GridLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A feed tap reports module 3 to the host listener and then opens the drama with no
        // enter-from value and the feed_skits tab name. Taps on anything that is not a DramaEntity
        // are ignored.
        adapter.setEventListener(new MultiTypeAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int pos) {
                if (!ZeusTransformUtils.instanceOf(data, DramaEntity.class)) {
                    return;
                }
                DramaEntity item = (DramaEntity) ZeusTransformUtils.preCheckCast(data, DramaEntity.class, "com.byted.dpsdkx");
                notifyModuleClick(item, 3);
                openDrama(item, null, "feed_skits");
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int pos) {
                return false;
            }
        });
        gridRecycler.setLayoutManager(layoutManager);
        gridRecycler.setAdapter(adapter);
        // The first argument is 2, matching the span count of the GridLayoutManager above.
        gridRecycler.addItemDecoration(new GridSpacingDecoration(2,
                18, 10));

        // init exposure helper
        int freeSet = ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig.freeSet;
        int lockSet = ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig.lockSet;
        // The grid tracker reports a feed_skits exposure with its start and end times for each
        // exposed DramaEntity, with free and lock counts adjusted per item by DramaStatHelper. The
        // loaded and hidden callbacks do nothing.
        exposureHelper.attach(gridRecycler, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemExposed(Object item, long start, long termination) {
                super.onItemExposed(item, start, termination);
                if (ZeusTransformUtils.instanceOf(item, DramaEntity.class)) {
                    DramaEntity eItem = (DramaEntity) ZeusTransformUtils.preCheckCast(item, DramaEntity.class, "com.byted.dpsdkx");
                    ExposureReporter.reportExposure(eventCategory, "feed_skits", start, termination, eItem, DramaStatHelper.calcFreeSet(eItem, freeSet), DramaStatHelper.calcLockSet(eItem, lockSet));
                }
            }

            @Override
            public void onItemLoaded(Object item, int position) {
            }

            @Override
            public void onItemHidden(Object item, int position) {
            }
        });
        // The hot row tracker asks getItems for the current hot list and reports each exposed
        // drama under hot_skits; it is re-evaluated by track() calls from scrolling, data changes
        // and onVisible.
        hotSection.bind(hotLayout, new ViewExposureTracker.ExposureCallback() {
            @Override
            public Object getKey(Object object) {
                // Keys dramas by id, so the same drama rebound after a refresh counts as the same
                // item; any other object is its own key.
                if (ZeusTransformUtils.instanceOf(object, DramaEntity.class)) {
                    return ((DramaEntity) ZeusTransformUtils.preCheckCast(object, DramaEntity.class, "com.byted.dpsdkx")).id;
                }
                return object;
            }

            @Override
            public List<?> getItems() {
                // Reads the current LiveData value rather than keeping a copy, so the tracker
                // always sees the latest page. A missing Resource or missing data gives an empty
                // list.
                BaseViewModel.Resource<List<DramaEntity>> resource = (BaseViewModel.Resource<List<DramaEntity>>) ZeusTransformUtils.preCheckCast(((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).getHotSkits().getValue(), BaseViewModel.Resource.class, "com.byted.dpsdkx");
                if (resource != null && resource.getData() != null) {
                    return (List<DramaEntity>) ZeusTransformUtils.preCheckCast(resource.getData(), List.class, "com.byted.dpsdkx");
                }
                return new ArrayList<>();
            }

            @Override
            public void onExposure(Object data, long min, long max) {
                if (!ZeusTransformUtils.instanceOf(data, DramaEntity.class)) {
                    return;
                }
                DramaEntity item = (DramaEntity) ZeusTransformUtils.preCheckCast(data, DramaEntity.class, "com.byted.dpsdkx");
                ExposureReporter.reportExposure(eventCategory, "hot_skits", min, max, item, DramaStatHelper.calcFreeSet(item, freeSet), DramaStatHelper.calcLockSet(item, lockSet));
            }
        });
        // Same as the hot tracker but over getHistory(), reporting under history_skits.
        historySection.bind(historyLayout, new ViewExposureTracker.ExposureCallback() {
            @Override
            public Object getKey(Object object) {
                if (ZeusTransformUtils.instanceOf(object, DramaEntity.class)) {
                    return ((DramaEntity) ZeusTransformUtils.preCheckCast(object, DramaEntity.class, "com.byted.dpsdkx")).id;
                }
                return object;
            }

            @Override
            public List<?> getItems() {
                BaseViewModel.Resource<List<DramaEntity>> resource = (BaseViewModel.Resource<List<DramaEntity>>) ZeusTransformUtils.preCheckCast(((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).getHistory().getValue(), BaseViewModel.Resource.class, "com.byted.dpsdkx");
                if (resource != null && resource.getData() != null) {
                    return (List<DramaEntity>) ZeusTransformUtils.preCheckCast(resource.getData(), List.class, "com.byted.dpsdkx");
                }
                return new ArrayList<>();
            }

            @Override
            public void onExposure(Object data, long min, long max) {
                if (!ZeusTransformUtils.instanceOf(data, DramaEntity.class)) {
                    return;
                }
                DramaEntity item = (DramaEntity) ZeusTransformUtils.preCheckCast(data, DramaEntity.class, "com.byted.dpsdkx");
                ExposureReporter.reportExposure(eventCategory, "history_skits", min, max, item, DramaStatHelper.calcFreeSet(item, freeSet), DramaStatHelper.calcLockSet(item, lockSet));
            }
        });

        // init scroll view
        scrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
                // A positive dif means the content moved down the page; for example scrollY 500
                // from oldScrollY 480 gives dif 20, and at the bottom that triggers
                // loadFeed(false) for the next page.
                int dif = scrollY - oldScrollY;
                // load more feed items when scrolling down at the bottom
                if (scrollerLayout.isScrollToBottom() && dif > 0) {
                    ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadFeed(false);
                }

                // The grid sits inside the outer scroller, so the outer vertical delta is passed
                // on to the grid tracker here with a horizontal delta of 0.
                exposureHelper.onScrolled2(gridRecycler, 0, dif);
                if (tracker != null) {
                    tracker.onScroll(null);
                }

                // Both row trackers are re-checked on every scroll change, because scrolling moves
                // the rows in and out of view.
                hotSection.track();
                historySection.track();
            }
        });

        // The change button asks the view model for the next hot page; the new items reach the
        // screen through the hot observer in initData, not through this listener.
        changeButton = (LinearLayout) ZeusTransformUtils.preCheckCast(hotLayout.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_change_btn, "id", "ttdp_change_btn")), LinearLayout.class, "com.byted.dpsdkx");
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).nextHotSkitsPage();
            }
        });

        // init back button
        backButton = (ImageView) ZeusTransformUtils.preCheckCast(findView(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_home_back_btn, "id", "ttdp_drama_home_back_btn")), ImageView.class, "com.byted.dpsdkx");
        // Closes the page through the base class finish(); its visibility is set in initData from
        // mShowBackBtn.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // set error hint clickable
        setupErrorHint(1, hotErrorHint);
        // Only sections 1 and 3 get a retry hint; the history section has no error hint and its
        // observer never handles a FAILED state.
        setupErrorHint(3, gridErrorHint);

        // tracker
        if (tracker == null) {
            // The mode and interface_type params are added once, right after creation, and then
            // sent with the reporter's events.
            tracker = new ClickReporter(getContext(), eventCategory, "skit_feed", null);
            tracker.putParam("mode", "playlet");
            tracker.putParam("interface_type", "sdk");
        }
    }

    /**
     * Sizes the cards of one section from its container width: 1 sizes the three hot cards, 2
     * sizes the two history cards, and any other value does nothing. It must run after layout,
     * which is why initViews calls it through post.
     */
    private void updateCardLayout(int sec) {
        switch (sec) {
            case 1:
                for (LinearLayout card : hotCards) {
                    // The hot row loses 9dp on each side before the width is shared among three
                    // cards; for example a 1080px row at density 3 gives 1080 - 27*2 = 1026px.
                    int width = hotLayout.getWidth() - ScreenUtils.dp2px(9.0F) * 2;
                    card.setLayoutParams(
                            GridLayoutUtils.applyLayoutParams(card.getLayoutParams(),
                                    width, 10, 3, 0));

                    DPRoundImageView dic = (DPRoundImageView) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_cover, "id", "ttdp_drama_cover")), DPRoundImageView.class, "com.byted.dpsdkx");
                    int dicWidth = GridLayoutUtils.calcItemWidth(width, 10, 3);
                    dic.setLayoutParams(GridLayoutUtils.applyLayoutParams(dic.getLayoutParams(), dicWidth, 0, 0, 0.5625f));
                    dic.setCornerRadius(4);
                }
                break;
            case 2:
                // The history cards are sized from the full historyLayout width shared between two
                // columns, without the side inset used for the hot row.
                for (ConstraintLayout card : historyCards) {
                    card.setLayoutParams(
                            GridLayoutUtils.applyLayoutParams(card.getLayoutParams(),
                                    historyLayout.getWidth(), 10, 2, 0));

                    DPRoundImageView dic = (DPRoundImageView) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_cover, "id", "ttdp_drama_cover")), DPRoundImageView.class, "com.byted.dpsdkx");
                    int dicWidth = GridLayoutUtils.calcItemWidth(historyLayout.getWidth(), 10, 2);
                    // Each history card splits its item width between the cover and the text
                    // block, with 25% for the cover and 75% for the text. For example, an item
                    // width of 400px gives a 100px cover.
                    dic.setLayoutParams(GridLayoutUtils.applyLayoutParams(dic.getLayoutParams(), (int) (dicWidth * 0.25f), 0, 0, 0.5625f));

                    LinearLayout desc = (LinearLayout) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_desc, "id", "ttdp_drama_desc")), LinearLayout.class, "com.byted.dpsdkx");
                    ViewGroup.LayoutParams lp = desc.getLayoutParams();
                    // The text block gets the remaining 75%, so with an item width of 400px it is
                    // 300px wide.
                    lp.width = (int) (GridLayoutUtils.calcItemWidth(historyLayout.getWidth(), 10, 2) * 0.75f);
                    desc.setLayoutParams(lp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // mShowPageTitle controls the whole title bar. When the bar is hidden the back button
        // keeps its layout visibility, because it is only adjusted inside the shown bar.
        titleLayout.setVisibility(
                ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mShowPageTitle
                        ? View.VISIBLE : View.GONE);
        if (((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mShowPageTitle) {
            backButton.setVisibility(
                    ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mShowBackBtn
                            ? View.VISIBLE : View.GONE);
        }
        // The change button is shown or hidden independently of the title settings.
        changeButton.setVisibility(
                ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mShowChangeBtn
                        ? View.VISIBLE : View.GONE);

        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).getHotSkits().observe(getLifecycleOwner(), new Observer<BaseViewModel.Resource<List<DramaEntity>>>() {
            @Override
            public void onChanged(BaseViewModel.Resource<List<DramaEntity>> res) {
                // A null value carries no state, so the hot tracker is just reset and the cards
                // keep whatever they showed before.
                if (res == null) {
                    hotSection.reset();
                    return;
                }

                // On failure the cards become INVISIBLE, not GONE, so the row keeps its height
                // while the error hint covers it, and the tracker is reset so the hidden cards are
                // not reported.
                if (res.getState() == BaseViewModel.ResourceState.FAILED) {
                    hotErrorHint.setVisibility(View.VISIBLE);
                    hotCard1.setVisibility(View.INVISIBLE);
                    hotCard2.setVisibility(View.INVISIBLE);
                    hotCard3.setVisibility(View.INVISIBLE);
                    hotSection.reset();
                } else {
                    updateSectionVisibility(1);
                    List<DramaEntity> data = (List<DramaEntity>) ZeusTransformUtils.preCheckCast(res.getData(), List.class, "com.byted.dpsdkx");
                    // Binds min(3, data size) cards. For example, with 2 items the first two cards
                    // are rebound and the third stays visible with its earlier content, if it had
                    // any.
                    for (int i = 0; i < Math.min(hotCards.size(), data.size()); ++i) {
                        View card = (View) ZeusTransformUtils.preCheckCast(hotCards.get(i), View.class, "com.byted.dpsdkx");
                        DramaEntity item = (DramaEntity) ZeusTransformUtils.preCheckCast(data.get(i), DramaEntity.class, "com.byted.dpsdkx");
                        bindCard(card, item, 1);
                    }
                    // The refresh comes after binding so the scroller measures the new content,
                    // and tracking runs after that so exposures are checked against the refreshed
                    // positions.
                    scrollerLayout.refresh();
                    hotSection.track();
                }
            }
        });

        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).getHistory().observe(getLifecycleOwner(), new Observer<BaseViewModel.Resource<List<DramaEntity>>>() {
            @Override
            public void onChanged(BaseViewModel.Resource<List<DramaEntity>> res) {
                // A null history value only resets the history tracker; nothing is hidden or
                // rebound.
                if (res == null) {
                    historySection.reset();
                    return;
                }

                // Section 2 hides both cards first, and the loop shows only those that get data.
                // For example, one history item leaves card 2 gone and an empty list hides the
                // row's cards entirely.
                updateSectionVisibility(2);
                List<DramaEntity> data = (List<DramaEntity>) ZeusTransformUtils.preCheckCast(res.getData(), List.class, "com.byted.dpsdkx");
                for (int i = 0; i < Math.min(historyCards.size(), data.size()); ++i) {
                    View card = (View) ZeusTransformUtils.preCheckCast(historyCards.get(i), View.class, "com.byted.dpsdkx");
                    // Only the first card shows the recent hint. The hint is never hidden again,
                    // which is harmless because index 0 is always the same card.
                    if (i == 0) {
                        card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_recent_hint, "id", "ttdp_recent_hint")).setVisibility(View.VISIBLE);
                    }
                    card.setVisibility(View.VISIBLE);
                    DramaEntity item = (DramaEntity) ZeusTransformUtils.preCheckCast(data.get(i), DramaEntity.class, "com.byted.dpsdkx");
                    bindCard(card, item, 2);
                }
                scrollerLayout.refresh();
                historySection.track();
            }
        });

        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).getFeed().observe(getLifecycleOwner(), new Observer<BaseViewModel.Resource<List<DramaEntity>>>() {
            @Override
            public void onChanged(BaseViewModel.Resource<List<DramaEntity>> res) {
                // A null feed value is ignored entirely, leaving the grid, the tracker and the
                // hint as they are.
                if (res == null) {
                    return;
                }

                if (res.getState() == BaseViewModel.ResourceState.FAILED) {
                    gridErrorHint.setVisibility(View.VISIBLE);
                    // Scrolling to the hint is posted so it runs after the now-visible hint has
                    // been laid out and getHeight() has a real value.
                    gridErrorHint.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollerLayout.scrollToChild(gridErrorHint, gridErrorHint.getHeight());
                        }
                    });
                } else {
                    updateSectionVisibility(3);
                    List<DramaEntity> data = (List<DramaEntity>) ZeusTransformUtils.preCheckCast(res.getData(), List.class, "com.byted.dpsdkx");
                    // The Resource extra carries the has-more flag; any extra that is not a
                    // Boolean leaves hasMore unchanged.
                    Object nextPos = res.getExtra();
                    if (ZeusTransformUtils.instanceOf(nextPos, Boolean.class)) {
                        hasMore = (boolean) ZeusTransformUtils.preCheckCast(nextPos, Boolean.class, "com.byted.dpsdkx");
                    }

                    // Each successful feed result is passed to adapter.addAll, then the scroller
                    // is refreshed so its bottom check in the scroll listener uses the new content
                    // height.
                    adapter.addAll(data);
                    scrollerLayout.refresh();
                }
            }
        });

        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadHotSkits(getTopDramaIds());
        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadDramaHistory(((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig.mode);
        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadFeed(true);
    }

    /**
     * Builds the id list for loadHotSkits. It starts with mTopDramaId as a string, and a non-null,
     * non-empty mTopDramaIds replaces it entirely. For example, mTopDramaId 42 with mTopDramaIds
     * null gives ["42"], while a list ["1", "2"] gives ["1", "2"] and drops 42.
     */
    private List<String> getTopDramaIds() {
        List<String> topDramaIds = new ArrayList<>();
        topDramaIds.add(String.valueOf(((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mTopDramaId));
        // When the list is used it is returned as the params' own list, not a copy.
        if (((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mTopDramaIds != null &&
                ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mTopDramaIds.size() > 0) {
            topDramaIds = ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mTopDramaIds;
        }
        return topDramaIds;
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Starts every tracker when the page becomes visible and runs track() right away, so the
        // rows already on screen are counted without waiting for a scroll.
        exposureHelper.start();
        hotSection.setEnabled(true);
        hotSection.track();
        historySection.setEnabled(true);
        historySection.track();
        if (tracker != null) {
            tracker.onShow(null);
        }

        // analytics
        pausedAt = SystemClock.elapsedRealtime();
        // pausedAt has just been set to the show time; the page-show event is sent together with
        // starting the stay timer.
        ExposureReporter.reportPageShow(eventCategory, "common");
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        // The row trackers are disabled and reset, so exposures in progress end here and are not
        // carried over to the next onVisible.
        exposureHelper.stop();
        hotSection.setEnabled(false);
        hotSection.reset();
        historySection.setEnabled(false);
        historySection.reset();
        if (tracker != null) {
            tracker.onHide();
        }

        // analytics
        if (pausedAt > 0) {
            // The guard makes sure a stay is reported only after an onVisible; resetting pausedAt
            // to -1 stops a second onInvisible from reporting the same stay again.
            ExposureReporter.reportPageStay(eventCategory, "common", SystemClock.elapsedRealtime() - pausedAt);
            pausedAt = -1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads history on every resume, so a drama watched on the detail page shows up in the
        // history row when the user returns. The null check covers a resume before viewModel is
        // set.
        if (viewModel != null) {
            ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadHistory();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the loading layout's space in the layout while hiding it.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets one section to its data state before binding: 1 shows the hot cards and hides their
     * error hint, 2 hides both history cards for the observer to re-show, and 3 shows the grid and
     * hides its hint. Every call ends with a scroller refresh.
     */
    private void updateSectionVisibility(int sec) {
        switch (sec) {
            case 1:
                hotCard1.setVisibility(View.VISIBLE);
                hotCard2.setVisibility(View.VISIBLE);
                hotCard3.setVisibility(View.VISIBLE);
                hotErrorHint.setVisibility(View.GONE);
                break;
            case 2:
                // History cards are hidden instead of shown because their observer makes visible
                // only the cards that receive data.
                historyCard1.setVisibility(View.GONE);
                historyCard2.setVisibility(View.GONE);
                break;
            case 3:
                gridRecycler.setVisibility(View.VISIBLE);
                gridErrorHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        scrollerLayout.refresh();
    }

    /**
     * Fills one hot or history card with the drama's title, info text and cover, and sets a click
     * handler that keeps this section's tab name and enter-from value. For sec values other than 1
     * and 2, the info text and tab name stay empty and enter-from stays null.
     */
    private void bindCard(View card, final DramaEntity item, final int sec) {
        DPRoundImageView dic = (DPRoundImageView) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_cover, "id", "ttdp_drama_cover")), DPRoundImageView.class, "com.byted.dpsdkx");
        TextView title = (TextView) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_title, "id", "ttdp_drama_title")), TextView.class, "com.byted.dpsdkx");
        TextView info = (TextView) ZeusTransformUtils.preCheckCast(card.findViewById(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.id.ttdp_drama_info, "id", "ttdp_drama_info")), TextView.class, "com.byted.dpsdkx");
        title.setText(item.title);

        String desc = "";
        String feedTabName = "";
        DPWidgetDramaDetailParams.DPDramaEnterFrom enterFrom = null;
        switch (sec) {
            case 1:
                // The hot info string is formatted with one of two fixed status labels, the first
                // when status is 0 and the second otherwise, followed by the total episode count.
                desc = String.format(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.string.ttdp_drama_info, "string", "ttdp_drama_info")),
                        item.status == 0 ? "已完结" : "未完结", item.total);
                feedTabName = "hot_skits";
                break;
            case 2:
                // The history info string is formatted with the episode index and the total, and
                // clicks from this row are marked as coming from recently watched.
                desc = String.format(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.string.ttdp_drama_history_info, "string", "ttdp_drama_history_info")),
                        item.index, item.total);
                feedTabName = "history_skits";
                enterFrom = DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HOME_RECENTLY_WATCHED;
                break;
            default:
                break;
        }
        info.setText(desc);

        // Cover loading is posted to the image view so it starts after the view is laid out, which
        // matters because loadCover uses fit() to size the image to the view.
        dic.post(new Runnable() {
            @Override
            public void run() {
                Context wrappedContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
                loadCover((Context) ZeusTransformUtils.wrapperContextForParams(wrappedContext, Context.class, "com.byted.dpsdkx"), dic, item.coverImage);
            }
        });

        // The switch assigns these values, so they are copied into final locals before the
        // anonymous listener captures them.
        final DPWidgetDramaDetailParams.DPDramaEnterFrom finalEnterFrom = enterFrom;
        final String finalFeedTabName = feedTabName;
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyModuleClick(item, sec);
                openDrama(item, finalEnterFrom, finalFeedTabName);
            }
        });
    }

    /**
     * Reports the click and opens the detail page for a tapped drama. Feed taps pass a null
     * enterFrom and the feed_skits tab name.
     */
    private void openDrama(DramaEntity item, DPWidgetDramaDetailParams.DPDramaEnterFrom enterFrom, String feedTabName) {
        // A cached copy of the drama with the same id is used for the detail page when one exists;
        // otherwise the tapped item is used as is.
        DramaEntity newItem = DramaManager.getInstance().getCachedDrama(item.id);
        if (newItem == null) {
            newItem = item;
        }

        int freeSet = ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig.freeSet;
        int lockSet = ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig.lockSet;

        // The click statistics use the tapped item, while the detail page below receives the
        // cached copy when there is one.
        ExposureReporter.reportClick(eventCategory, feedTabName, item,
                DramaStatHelper.calcFreeSet(item, freeSet),
                DramaStatHelper.calcLockSet(item, lockSet));
        // Opens the detail page from position 0 with the host's detail config, so free and lock
        // settings match those used in the exposure reports.
        DramaStatHelper.getInstance().openDetail(newItem,
                0, enterFrom,
                null,
                ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mDetailConfig);
    }

    /**
     * Turns the first TextView child of an error container into a tappable retry hint. Section 1
     * retries the hot load with the same top ids, section 3 loads the next feed page, and any
     * other section gets a span that does nothing when tapped.
     */
    private void setupErrorHint(final int sec, ViewGroup parent) {
        SpannableString spannableString = new SpannableString(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.string.ttdp_network_error_hint, "string", "ttdp_network_error_hint")));
        // the clickable retry part starts after the fifth character
        int start = 5;
        // The span runs from index 5 to the end of the string.
        int end = spannableString.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Retrying the feed passes false, the same value used for scroll loads, while
                // initData passes true for the first feed load.
                switch (sec) {
                    case 1:
                        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadHotSkits(getTopDramaIds());
                        break;
                    case 3:
                        ((DramaHomeViewModel) ZeusTransformUtils.preCheckCast(viewModel, DramaHomeViewModel.class, "com.byted.dpsdkx")).loadFeed(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawing without an underline and in the white color keeps the retry text from
                // looking like a default link.
                ds.setUnderlineText(false);
                ds.setColor(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(com.byted.dpsdkx.R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The container layout must have the TextView as its first child; any other view there
        // fails the cast.
        TextView errorHint = (TextView) ZeusTransformUtils.preCheckCast(parent.getChildAt(0), TextView.class, "com.byted.dpsdkx");
        errorHint.setText(spannableString);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // onClick never fires.
        errorHint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loads a cover image in RGB_565, which takes 2 bytes per pixel instead of 4, sized to fit the
     * view and center-cropped. Requests are tagged draw_video.
     */
    private void loadCover(Context context, ImageView target, String url) {
        ImageLoader.with((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"))
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .fit().centerCrop()
                .tag("draw_video")
                .into(target);
    }

    /**
     * Tells the host listener which module was tapped: 1 maps to MODULE_HOT, 2 to MODULE_HISTORY
     * and 3 to MODULE_FEED. Nothing is sent when no listener is set.
     */
    private void notifyModuleClick(DramaEntity item, int sec) {
        if (((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mListener != null) {
            String module = "";
            switch (sec) {
                case 1:
                    module = IDPDramaHomeListener.MODULE_HOT;
                    break;
                case 2:
                    module = IDPDramaHomeListener.MODULE_HISTORY;
                    break;
                case 3:
                    module = IDPDramaHomeListener.MODULE_FEED;
                    break;
                default:
                    break;
            }
            // An unknown section leaves module empty, so no callback is made. Otherwise the
            // listener receives the drama and a map whose only key is module.
            if (!module.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("module", module);
                ((DPWidgetDramaHomeParams) ZeusTransformUtils.preCheckCast(params, DPWidgetDramaHomeParams.class, "com.byted.dpsdkx")).mListener.onItemClick(item, map);
            }
        }
    }

    /**
     * Exposure trackers for the hot and history rows. They are bound in initViews, enabled in
     * onVisible, disabled and reset in onInvisible, and reset by their observers on null or failed
     * data.
     */
    private final ViewExposureTracker hotSection = new ViewExposureTracker();
    private final ViewExposureTracker historySection = new ViewExposureTracker();
    private ImageView backButton;
}
