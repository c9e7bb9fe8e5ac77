/*
 * Shows a paged list of followed authors backed by FeedViewModel, either full-screen or embedded
 * in another screen. initViews builds the RecyclerView, the adapter with its footer and
 * empty-state behaviour, and the network error hint. initData observes loadMoreLiveData and
 * requests the first page. Scrolling to the last row while hasMoreData is true requests the next
 * page. The EventBus listener is registered in onViewCreated and unregistered in onDestroyView,
 * and patches the adapter when authors are followed, unfollowed or blocked elsewhere. The source
 * tag decides whether the hint links close this screen or open DPDrawPlayActivity.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel.Resource;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel.ResourceState;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.ActionRequest;
import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.event.Setting;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.profile.FocusAdapter;
import com.bytedance.sdk.dp.proguard.network2.HomePageTracker;
import com.bytedance.sdk.dp.proguard.profile.BaseListAdapter.FooterHolder;
import com.bytedance.sdk.dp.proguard.profile.BaseListAdapter.VideoViewHolder;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowListFragment extends BaseDramaFragment<FeedViewModel, DPWidgetUserProfileParam> {

    private RecyclerView recyclerView;
    private DPDmtLoadingLayout loadingLayout;
    private FrameLayout networkErrorLayout;

    private FocusAdapter followAdapter;

    /**
     * Set from the Boolean extra of each load result and read by the scroll listener and the
     * footer binding. Because it starts false, the footer shows a no-more hint and scrolling loads
     * nothing until a result says otherwise.
     */
    boolean hasMoreData;
    /**
     * When true, updateLayoutSize leaves the size alone and the adapter is marked embedded.
     * Together with the "fromDrawFragment" source, it also turns the no-more footer into a
     * clickable hint.
     */
    boolean isEmbedded = false;
    /* entry source tag, "fromDrawFragment" when opened from the draw feed */
    String source = null;
    /**
     * While false, onViewCreated reports a page enter; markInitialized turns that report off.
     */
    private boolean initialized = false;

    public FollowListFragment() {
    }

    /**
     * Used to build an embedded instance with a source tag; the public no-arg constructor leaves
     * isEmbedded false and source null.
     */
    FollowListFragment(boolean isEmbedded, String source) {
        this.isEmbedded = isEmbedded;
        this.source = source;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_basic_recycler_view, "layout", "ttdp_frag_basic_recycler_view");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so each view lifetime holds one registration
        // of followListener.
        EventBus.getInstance().register(followListener);
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            // The second argument is true only for the "fromDrawFragment" source, and the page
            // name "my_follow" tags the report.
            ProfileEventLog.reportPageEnter((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"), TextUtils.equals(source, "fromDrawFragment"), "my_follow", extraParams);
        }
    }

    @Override
    public void initViews(View view) {
        recyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_favorite_video_recycler_view, "id", "ttdp_favorite_video_recycler_view")), RecyclerView.class, "com.byted.dpsdkx");
        loadingLayout = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_loading_layout, "id", "ttdp_loading_layout")), DPDmtLoadingLayout.class, "com.byted.dpsdkx");
        networkErrorLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_network_error_hint, "id", "ttdp_network_error_hint")), FrameLayout.class, "com.byted.dpsdkx");

        recyclerView.setLayoutManager(new LinearLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));

        // Change animations are turned off, so followAdapter.update(index) from the event listener
        // rebinds a row in place. This is only done when the animator is a SimpleItemAnimator.
        if (ZeusTransformUtils.instanceOf(recyclerView.getItemAnimator(), SimpleItemAnimator.class)) {
            ((SimpleItemAnimator) ZeusTransformUtils.preCheckCast(recyclerView.getItemAnimator(), SimpleItemAnimator.class, "com.byted.dpsdkx")).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Settling to idle reports a show and may load more; any other scroll state
                // reports an exit.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomePageTracker.reportShow((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                    LinearLayoutManager layoutManager = (LinearLayoutManager) ZeusTransformUtils.preCheckCast(FollowListFragment.this.recyclerView.getLayoutManager(), LinearLayoutManager.class, "com.byted.dpsdkx");
                    // A next page is requested only when the last visible position is the final
                    // adapter position. For example, with getItemCount() of 10, position 9 must be
                    // visible. The call passes false, while the first load and retries pass true.
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == followAdapter.getItemCount() - 1 && hasMoreData) {
                        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).loadMore(false);
                    }
                } else {
                    HomePageTracker.reportExit((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                }
            }
        });

        (followAdapter = new FocusAdapter((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx"), (DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx"), (Map) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx")) {

            // The footer has three cases: no more data in an embedded draw-sourced list gives a
            // clickable hint plus extraView; no more data otherwise gives a plain hint; more data
            // available gives the load-more text.
            @Override
            public void bindFooter(FooterHolder footer) {
                if (!hasMoreData) {
                    if (isEmbedded && TextUtils.equals(source, "fromDrawFragment")) {
                        setNoMoreFollowHint(footer.textView);
                        footer.extraView.setVisibility(View.VISIBLE);
                    } else {
                        footer.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint1, "string", "ttdp_no_more_video_hint1"));
                        footer.extraView.setVisibility(View.GONE);
                    }
                } else {
                    footer.textView.setText(ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_yes, "string", "ttdp_author_loadmore_yes"));
                    footer.extraView.setVisibility(View.GONE);
                }
            }

            @Override
            public void bindVideo(VideoViewHolder holder) {
                super.bindVideo(holder);
                // The draw tag on each video row shows only when the list was opened from the draw
                // feed.
                holder.drawTag.setVisibility(TextUtils.equals(source, "fromDrawFragment") ? View.VISIBLE : View.GONE);
            }
        }).setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty-list click either closes this screen or starts DPDrawPlayActivity. The
                // player gets the scene, draw listener and luck-view flag from params, and every
                // other argument is null.
                if (TextUtils.equals(source, "fromDrawFragment")) {
                    finish();
                } else {
                    DPDrawPlayActivity.start(
                            null,
                            null,
                            null,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mScene,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mIDPDrawListener,
                            null,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDisableLuckView
                    );
                }
            }
        });
        // Marking must happen before setAdapter so the adapter knows its mode when rows first
        // bind.
        if (isEmbedded) {
            followAdapter.markEmbedded();
        }
        recyclerView.setAdapter(followAdapter);
        // This relies on networkErrorLayout having been found above, since the hint is written
        // into its first child.
        setupNetworkErrorHint();
    }

    @Override
    public void initData() {
        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).loadMoreLiveData.observe(getLifecycleOwner(), new Observer<Resource<List<Author>>>() {
            @Override
            public void onChanged(Resource<List<Author>> listResource) {
                onResourceChanged(listResource);
            }

            // The error page shows only when a load failed and the adapter holds no rows. Any
            // other result, including a failure while rows already exist, shows the list and hands
            // the data to the adapter.
            public void onResourceChanged(Resource<List<Author>> resource) {
                if (resource == null) {
                    return;
                }

                if (resource.getState() == ResourceState.FAILED && followAdapter != null && followAdapter.isDataEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    // The visibility checks skip redundant setVisibility calls on each result.
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (networkErrorLayout.getVisibility() != View.GONE) {
                        networkErrorLayout.setVisibility(View.GONE);
                    }
                    List<Author> list = (List) ZeusTransformUtils.preCheckCast(resource.getData(), List.class, "com.byted.dpsdkx");
                    Object extra = resource.getExtra();
                    // hasMoreData changes only when the extra is a Boolean; otherwise the previous
                    // value stays, including the initial false.
                    if (ZeusTransformUtils.instanceOf(extra, Boolean.class)) {
                        hasMoreData = ((Boolean) ZeusTransformUtils.preCheckCast(extra, Boolean.class, "com.byted.dpsdkx"));
                    }
                    followAdapter.setItems(list);
                }
            }
        });

        ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).loadMore(true);
        // Sizing runs after the first load is requested and is skipped for embedded lists.
        updateLayoutSize();
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the loading layout's space in the layout, unlike GONE.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once unregistered, follow events no longer reach an adapter whose view is gone.
        EventBus.getInstance().unregister(followListener);
    }

    /**
     * Called by the owner to stop the page-enter report on later onViewCreated calls.
     */
    void markInitialized() {
        initialized = true;
    }

    private void updateLayoutSize() {
        int w = ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mWidth;
        int h = ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mHeight;
        // The size is read from params first, but an embedded list returns here and keeps its
        // parent's sizing.
        if (isEmbedded) {
            return;
        }
        // Both sizes must be positive dp values; either one at 0 leaves the layout untouched. For
        // example, w=300 and h=500 set the width and height to dp2px(300) and dp2px(500), creating
        // LayoutParams if the content view has none.
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(
                        ScreenUtils.dp2px(w),
                        ScreenUtils.dp2px(h)
                );
            } else {
                lp.width = ScreenUtils.dp2px(w);
                lp.height = ScreenUtils.dp2px(h);
            }
            contentView.setLayoutParams(lp);
        }
    }

    /* turns the tail of the hint into a white link to the draw feed */
    private void setNoMoreFollowHint(TextView view) {
        String no_more_follow_hint = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_follow_hint2, "string", "ttdp_no_more_follow_hint2"));
        final SpannableString spanString = new SpannableString(no_more_follow_hint);
        final int complaint_len = spanString.length();
        // The link covers characters 7 to the end of the resource string. setSpan throws if the
        // string is shorter than 7 characters.
        final int start = 7;
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tap behaves the same as the adapter's empty click: it finishes when opened
                // from the draw feed and otherwise starts the draw player with the same params
                // fields.
                if (TextUtils.equals(source, "fromDrawFragment")) {
                    finish();
                } else {
                    DPDrawPlayActivity.start(
                            null,
                            null,
                            null,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mScene,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mIDPDrawListener,
                            null,
                            ((DPWidgetUserProfileParam) ZeusTransformUtils.preCheckCast(params, DPWidgetUserProfileParam.class, "com.byted.dpsdkx")).mDisableLuckView
                    );
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn white with no underline, so it reads as highlighted text
                // rather than a default link.
                ds.setUnderlineText(false);
                ds.setColor(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, start, complaint_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spanString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /* turns the tail of the error hint into a white link that reloads the list */
    private void setupNetworkErrorHint() {
        String network_error_hint = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_network_error_hint, "string", "ttdp_network_error_hint"));
        final SpannableString spanString = new SpannableString(network_error_hint);
        final int complaint_len = spanString.length();
        // The reload link starts at index 5 and runs to the end of the error string, so the string
        // must have at least 5 characters.
        final int start = 5;
        spanString.setSpan(new ClickableSpan() {
            // Retrying issues the same loadMore(true) call that initData makes on first load.
            @Override
            public void onClick(View widget) {
                ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel, FeedViewModel.class, "com.byted.dpsdkx")).loadMore(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // The link uses the same white, underline-free styling as the no-more hint.
                ds.setColor(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, start, complaint_len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // This assumes the error layout's first child is the TextView that carries the hint.
        TextView networkErrorHintView = (TextView) ZeusTransformUtils.preCheckCast(networkErrorLayout.getChildAt(0), TextView.class, "com.byted.dpsdkx");
        networkErrorHintView.setText(spanString);
        networkErrorHintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the list in step with follow changes made elsewhere. A follow adds the author at the
     * top, an unfollow removes the row, and a blocking Setting (enabled, title = author id) drops
     * rows with that id.
     */
    private final EventListener followListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // For DialogOptions, getAction carries the author (possibly null), getTitle carries
            // the author id, and a non-dismissable event means follow while a dismissable one
            // means unfollow.
            if (ZeusTransformUtils.instanceOf(event, DialogOptions.class)) {
                DialogOptions dialogEvent = (DialogOptions) ZeusTransformUtils.preCheckCast(event, DialogOptions.class, "com.byted.dpsdkx");
                Author author = dialogEvent.getAction();
                String authorId = dialogEvent.getTitle();
                boolean isFollow = !((DialogOptions) ZeusTransformUtils.preCheckCast(event, DialogOptions.class, "com.byted.dpsdkx")).isDismissable();
                if (followAdapter != null) {
                    List<Author> authorList = followAdapter.getItems();
                    int index = -1;
                    // Only the first row with a matching id is handled here, while
                    // Setting collects every matching row.
                    for (int i = 0, size = authorList.size(); i < size; i++) {
                        if (TextUtils.equals(authorId, ((Author) ZeusTransformUtils.preCheckCast(authorList.get(i), Author.class, "com.byted.dpsdkx")).getUserId())) {
                            index = i;
                            break;
                        }
                    }
                    // An id not found in the list is added only on a follow. An unfollow for an
                    // unlisted author changes nothing and sends no ActionRequest.
                    if (index == -1 && isFollow) {
                        // When the event carries no author, FollowManager supplies the cached
                        // author for that id before the row is added.
                        Author favoriteEntity = author != null ? author : FollowManager.getInstance().getAuthor(authorId);
                        followAdapter.addItem(favoriteEntity);
                        // The list scrolls to the top so the newly followed author is visible.
                        recyclerView.smoothScrollToPosition(0);

                        ActionRequest.create().setAction(ActionRequest.UserAction.FOLLOW).post();
                    } else if (index != -1) {
                        // FollowHelper.update applies the event's state to the listed author, and
                        // update(index) rebinds the row. An unfollow then also removes that row.
                        FollowHelper.update((Author) ZeusTransformUtils.preCheckCast(authorList.get(index), Author.class, "com.byted.dpsdkx"), dialogEvent);
                        followAdapter.update(index);

                        if (isFollow) {
                            ActionRequest.create().setAction(ActionRequest.UserAction.FOLLOW).post();
                        } else {
                            ActionRequest.create().setAction(ActionRequest.UserAction.UN_FOLLOW).post();

                            followAdapter.removeItem(index);
                        }
                    }
                }
            } else if (ZeusTransformUtils.instanceOf(event, Setting.class)) {
                // Only an enabled Setting with a non-empty title is acted on; the title is matched
                // against each row's user id.
                if (((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).enabled) {
                    if (TextUtils.isEmpty(((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).title)) return;
                    List<Author> authorList = followAdapter.getItems();
                    if (!authorList.isEmpty()) {
                        int size = authorList.size();
                        List<Integer> rmIndexes = new ArrayList<>();
                        for (int i = 0; i < size; ++i) {
                            if (TextUtils.equals(((Author) ZeusTransformUtils.preCheckCast(authorList.get(i), Author.class, "com.byted.dpsdkx")).getUserId(), ((Setting) ZeusTransformUtils.preCheckCast(event, Setting.class, "com.byted.dpsdkx")).title)) {
                                // Inserting at the front keeps the indexes in descending order, so
                                // each removal leaves earlier indexes valid. For example, matches
                                // at 2 and 5 give [5, 2]; removing 5 first leaves row 2 where it
                                // was.
                                rmIndexes.add(0, i);
                            }
                        }
                        if (!rmIndexes.isEmpty()) {
                            for (Object i : rmIndexes) {
                                int index = ((Integer) ZeusTransformUtils.preCheckCast(i, Integer.class, "com.byted.dpsdkx"));
                                followAdapter.removeItem(index);
                            }
                        }
                    }
                }
            }
        }
    };
}
