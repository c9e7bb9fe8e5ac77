/*
 * Shows a vertical list of DramaEntity items that FeedViewModel delivers through searchLiveData,
 * using a DramaHistoryAdapter subclass that customizes the footer and a per-item tag. initViews
 * must run first: it builds the list, the scroll and exposure tracking and the retry hint text.
 * loadData then registers the observer and asks the view model for the feed. Every result passes
 * through handleResource, which switches between the list and the error layout and updates hasMore
 * before handing the items to the adapter. When sourceFrom is "fromDrawFragment", the empty-state
 * action closes the page instead of opening DPDrawPlayActivity, and every item shows its drawTag.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.proguard.network2.HomePageTracker;
import com.bytedance.sdk.dp.proguard.profile.DramaHistoryAdapter;

import java.util.List;

public class FavoriteVideoFragment extends BaseDramaFragment<FeedViewModel, DPWidgetUserProfileParam> {

    private RecyclerView recyclerView;
    private DramaHistoryAdapter adapter;
    private DPDmtLoadingLayout loadingLayout;
    private FrameLayout networkErrorLayout;
    /**
     * Attached in initViews and runs only between onVisible and onInvisible, so exposures are
     * counted only while the page is visible.
     */
    private final ExposureTracker exposureTracker = new ExposureTracker();
    /**
     * Set only by the package-private constructor. When true, initViews enables the adapter
     * footer, and together with the draw source it selects the go-watch footer.
     */
    private boolean isDrawScene;
    /**
     * Starts false and changes only when a result's extra is a Boolean, so a result without one
     * keeps the previous value; bindFooter reads it to choose the footer text.
     */
    private boolean hasMore;
    /**
     * Only markLoaded sets this to true; while it stays false, every onViewCreated call reports
     * the page-enter event.
     */
    private boolean loaded = false;
    /**
     * Compared with "fromDrawFragment" through TextUtils.equals, which returns false for null, so
     * the default null acts like any other source.
     */
    private String sourceFrom = null;

    /**
     * The no-argument form leaves isDrawScene false and sourceFrom null, so no footer is enabled
     * and empty-state clicks launch DPDrawPlayActivity rather than finishing.
     */
    public FavoriteVideoFragment() {
    }

    FavoriteVideoFragment(boolean isDrawScene, String sourceFrom) {
        this.isDrawScene = isDrawScene;
        this.sourceFrom = sourceFrom;
    }

    @Override
    public Object getLayoutId() {
        return com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.layout.ttdp_frag_basic_recycler_view, "layout", "ttdp_frag_basic_recycler_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!loaded) {
            // The second argument is true only for the draw source; the page name passed is fixed,
            // and extraParams comes from the base class.
            ProfileEventLog.reportPageEnter((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"), TextUtils.equals(sourceFrom, "fromDrawFragment"), "my_follow", extraParams);
        }
    }

    /**
     * Suppresses the page-enter report in later onViewCreated calls; it does not undo a report
     * already sent.
     */
    void markLoaded() {
        this.loaded = true;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        recyclerView = (RecyclerView) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_favorite_video_recycler_view, "id", "ttdp_favorite_video_recycler_view")), RecyclerView.class, "com.byted.dpsdkx");
        (adapter = new DramaHistoryAdapter((FeedViewModel) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx"), (DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"), recyclerView) {
            @Override
            public void bindFooter(final FooterHolder footerHolder) {
                // The footer's text and progress depend on hasMore and the scene, and are set again
                // each time the footer is bound.
                if (!hasMore) {
                    // The go-watch footer needs both the draw scene and the draw source; in every
                    // other case with no more data, the no-more hint is shown and extraView is
                    // hidden.
                    if (isDrawScene && TextUtils.equals(sourceFrom, "fromDrawFragment")) {
                        ViewClickHelper.setupGoWatch(footerHolder.textView, new ViewClickHelper.ViewClickCallback() {
                            @Override
                            public void onViewClick(View v) {
                                if (TextUtils.equals(sourceFrom, "fromDrawFragment")) {
                                    finish();
                                } else {
                                    DPDrawPlayActivity.launch(null, null, null, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mScene,
                                            ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mIDPDrawListener, null, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDisableLuckView);
                                }
                            }
                        });
                        footerHolder.extraView.setVisibility(View.VISIBLE);
                    } else {
                        footerHolder.textView.setText(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint1, "string", "ttdp_no_more_video_hint1"));
                        footerHolder.extraView.setVisibility(View.GONE);
                    }
                } else {
                    // While more data is expected, the footer shows the load-more text and
                    // extraView is hidden, so a footer bound earlier in the go-watch state is
                    // reset.
                    footerHolder.textView.setText(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_yes, "string", "ttdp_author_loadmore_yes"));
                    footerHolder.extraView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindVideo(VideoViewHolder videoViewHolder) {
                super.bindVideo(videoViewHolder);
                // drawTag is set both ways on every bind because view holders are recycled and
                // would otherwise keep the visibility from an earlier bind.
                if (TextUtils.equals(sourceFrom, "fromDrawFragment")) {
                    videoViewHolder.drawTag.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.drawTag.setVisibility(View.GONE);
                }
            }
        }).setOnEmptyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From the draw source the empty-state tap just finishes the page; any
                        // other source launches the draw player with the scene, draw listener and
                        // luck-view flag taken from params.
                        if (TextUtils.equals(sourceFrom, "fromDrawFragment")) {
                            finish();
                        } else {
                            DPDrawPlayActivity.launch(null, null, null, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mScene,
                                    ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mIDPDrawListener, null, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDisableLuckView);
                        }
                    }
                });
        // Only the draw scene calls enableFooter; in other scenes the adapter is used as
        // constructed.
        if (isDrawScene) {
            adapter.enableFooter();
        }
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager defaults to vertical orientation; it is built from the fragment
        // context wrapped for the plugin package.
        LinearLayoutManager layoutManager = new LinearLayoutManager((Context) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(this.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle reports a show, and every other state (dragging or settling) reports an
                // exit. A single fling therefore sends an exit when it starts and a show once the
                // list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageTracker.reportShow((Context) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                } else {
                    HomePageTracker.reportExit((Context) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                }
            }
        });
        loadingLayout = (DPDmtLoadingLayout) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_loading_layout, "id", "ttdp_loading_layout")), DPDmtLoadingLayout.class, "com.byted.dpsdkx");
        networkErrorLayout = (FrameLayout) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_network_error_hint, "id", "ttdp_network_error_hint")), FrameLayout.class, "com.byted.dpsdkx");
        // Only DramaEntity items are reported, with the start and end times the tracker supplies;
        // the load and hide callbacks are left empty.
        exposureTracker.attach(recyclerView, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemLoaded(Object item, int position) {

            }

            @Override
            public void onItemExposed(Object item, long startTime, long endTime) {
                if (com.bytedance.pangle.transform.ZeusTransformUtils.instanceOf(item, DramaEntity.class)) {
                    ProfileEventLog.reportDramaHistoryShow((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"), (DramaEntity) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(item, DramaEntity.class, "com.byted.dpsdkx"), startTime, endTime, extraParams);
                }
            }

            @Override
            public void onItemHidden(Object item, int position) {

            }
        });
        // Prepares the clickable hint text once, ahead of any failure; the error layout itself is
        // shown only by handleResource.
        showNetworkErrorHint();
    }

    @Override
    public void loadData() {
        super.loadData();
        ((FeedViewModel) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).searchLiveData.observe(getLifecycleOwner(), new Observer<BaseViewModel.Resource<List<DramaEntity>>>() {
            @Override
            public void onChanged(BaseViewModel.Resource<List<DramaEntity>> listResource) {
                handleResource((BaseViewModel.Resource) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(listResource, BaseViewModel.Resource.class, "com.byted.dpsdkx"));
            }

            // Null results are ignored. The visibility checks in the else branch skip calls that
            // would only set the value already in place.
            private void handleResource(BaseViewModel.Resource<List<DramaEntity>> resource) {
                if (resource == null) {
                    return;
                }
                // Example: a FAILED result while the adapter holds no items hides the list and
                // shows the error layout. A FAILED result after items were loaded takes the else
                // branch instead, so the list stays visible and the error layout is hidden.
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
                    List<DramaEntity> entities = (List<DramaEntity>) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(resource.getData(), List.class, "com.byted.dpsdkx");
                    Object data = resource.getExtra();
                    // The extra value, when a Boolean, tells whether there is more data to load
                    if (com.bytedance.pangle.transform.ZeusTransformUtils.instanceOf(data, Boolean.class)) {
                        hasMore = (Boolean) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(data, Boolean.class, "com.byted.dpsdkx");
                    }
                    // hasMore has already been updated from the same result when the adapter
                    // receives the new list.
                    adapter.setItems(entities);
                }
            }
        });
        ((FeedViewModel) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).searchFeed(true, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDramaDetailConfig.mode);
    }

    /**
     * Reads the hint from the host context's resources and places it in the error layout's first
     * child, which must be a TextView. The string must have at least 5 characters, or setSpan
     * rejects the start index; for a 12-character string, indices 5 to 11 are the link and 0 to 4
     * stay plain.
     */
    private void showNetworkErrorHint() {
        String text = com.bytedance.pangle.transform.ZeusTransformUtils.getResources((Context) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(this.getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.string.ttdp_network_error_hint, "string", "ttdp_network_error_hint"));
        SpannableString spannableString = new SpannableString(text);
        int length = spannableString.length();
        // Text from index 5 on acts as a retry link
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((FeedViewModel) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).searchFeed(true, ((DPWidgetUserProfileParam) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDramaDetailConfig.mode);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling first; the underline is then removed and
                // the color set to white, overriding it.
                ds.setUnderlineText(false);
                ds.setColor(com.bytedance.pangle.transform.ZeusTransformUtils.getResources((Context) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getColor(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, 5, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView hintView = (TextView) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(networkErrorLayout.getChildAt(0), TextView.class, "com.byted.dpsdkx");
        hintView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the text renders
        // but clicking does nothing.
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the loading layout's space in the layout instead of collapsing it as
        // GONE would.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        exposureTracker.start();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        exposureTracker.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in initViews, so this relies on initViews having run before the
        // fragment resumes.
        adapter.resume();
    }
}
