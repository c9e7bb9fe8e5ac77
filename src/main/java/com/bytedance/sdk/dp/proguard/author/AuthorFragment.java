/*
 * Shows an author's profile page: a header with avatar, name, description, stats and a follow
 * button, a horizontal row of the author's mixes, and a vertical list of works, all filled by a
 * presenter. bind and init must run before the presenter and views are built, because buildParams
 * and initView read item, author, authorId and the params they set. onVisible asks the presenter
 * for the author, the mixes and the works, and the results come back through onDataLoaded,
 * onMixDataLoaded, setLoadMoreState and setWorksCount. The shared blocked flag comes from the
 * loaded works or from a block or unblock request. It picks the adapter and layout, gates
 * scrolling work and chooses which menu option is offered. Follow state changes through the follow
 * button, the event bus listener and unfollow, and each path ends in refreshFollowState so the
 * header and title hover match the author.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPReportActivity;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.view.DPAuthorErrorView;
import com.bytedance.sdk.dp.core.business.view.DPAuthorHoverView;
import com.bytedance.sdk.dp.core.business.view.DPAuthorTipView;
import com.bytedance.sdk.dp.core.business.view.DPOverScrollLayout;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.rv.LoadMoreScrollListener;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.common.FollowStore;
import com.bytedance.sdk.dp.proguard.common.LocationFormatter;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.decoration.GridDividerDecoration;
import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.event.Setting;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.follow.FollowCallback;
import com.bytedance.sdk.dp.proguard.follow.FollowManager;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.menu.AuthorShareDialog;
import com.bytedance.sdk.dp.proguard.menu.ShareDialog;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.FeedbackParams;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.BlockUserResponse;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthorFragment extends PresenterElement implements AuthorContracts.AuthorContract {
    private RelativeLayout titleLayout;
    private ImageView titleClose;
    private ImageView titleMenu;
    private DPAuthorHoverView titleHover;
    private ImageView coverImage;

    private DPOverScrollLayout overScrollLayout;
    private RecyclerView mixRecycler;
    private RecyclerView recycler;
    private DPDmtLoadingLayout loading;
    private DPAuthorErrorView errorView;
    private LinearLayout headerLayout;
    private ImageView headerAvatar;
    private TextView headerName;
    private TextView headerDesc;
    private TextView headerDescMore;
    private TextView headerFollow;
    private TextView headerWorks;
    private DPAuthorTipView tipLike;
    private DPAuthorTipView tipFans;
    private DPAuthorTipView tipFollow;
    private DPScrollerLayout scrollerLayout;
    private TextView footerStatus;
    private View divider;
    private TextView publishLocation;

    /**
     * Holds every work passed to showWorks, and is the recycler's adapter while the author is not
     * blocked.
     */
    private WrappedDataHolder listAdapter;
    /**
     * Set on the recycler in place of listAdapter while blocked is true. listAdapter keeps the
     * loaded works meanwhile, so unblocking can switch back without a reload.
     */
    private WorksAdapter worksAdapter;
    private MultiTypeAdapter horizontalAdapter;
    private String authorId;
    private AuthorParams dataParams;
    private String scene;
    private String from;
    private Map<String, Object> params;
    /**
     * True when a loaded work's author is marked blocked, or after a block request succeeds. While
     * true, scroll handling is skipped, the follow button refuses to follow and the menu offers
     * unblock instead of block.
     */
    private boolean blocked = false;
    /**
     * Lets only the first works result, or the first after an error-view retry, replace the
     * loading view with the error view when it is empty.
     */
    private boolean firstLoad = true;
    private boolean hasMore = true;
    private int tabType = 1;
    /**
     * Cover Y position measured after the first layout. The scroll listener moves the cover
     * relative to it.
     */
    private float coverOffsetY;
    /**
     * Elapsed-realtime stamp of the last onResume, or -1 when no stay is being timed. onPause uses
     * it to report the stay time.
     */
    private long resumeTime = -1;
    private final ExposureTracker exposureTracker = new ExposureTracker();
    /**
     * Set after a successful block and cleared after an unblock. onPause runs it on every pause
     * while it is set.
     */
    private Runnable pendingRunnable = null;

    private FeedItem item;
    private Author author;

    /**
     * Must run before createPresenter and initView, which both read item, author and authorId.
     * author must not be null, since its user id is read at once.
     */
    public void bind(FeedItem item, Author author) {
        this.item = item;
        this.author = author;
        this.authorId = author.getUserId();
    }

    /**
     * dataParams must not be null: its type is copied here, and its entrance and drawParams are
     * read later without checks.
     */
    public void init(AuthorParams params, String scene, String from, Map<String, Object> data) {
        data = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(data, Map.class, "com.byted.dpsdkx");
        this.dataParams = params;
        this.scene = scene;
        this.from = from;
        this.params = data;
        this.tabType = params.type;
    }

    /**
     * Builds the presenter from the values given to bind and init, so both must have run first.
     * The author id serves as the presenter's category id and from as its category name.
     */
    public AuthorContracts.Presenter buildParams() {
        AuthorVideoListPresenter presenter = new AuthorVideoListPresenter();
        presenter.setExtraParams(params);
        presenter.setTabName(scene);
        presenter.setCategoryId(authorId);
        presenter.setCategoryName(from);
        presenter.setCurrentGroup(item);
        presenter.setAuthor(author);
        return presenter;
    }

    @Override
    public ElementContracts.LifecycleListener createPresenter() {
        return buildParams();
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_author2, "layout", "ttdp_frag_author2");
    }

    /**
     * The listener registered here is removed in onDetach, so follow events reach this page only
     * while it is attached.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getInstance().register(drawListener);
    }

    @Override
    public void initView(View view) {
        titleLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_title_layout, "id", "ttdp_author2_title_layout")), RelativeLayout.class, "com.byted.dpsdkx");
        titleClose = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_title_close, "id", "ttdp_author2_title_close")), ImageView.class, "com.byted.dpsdkx");
        titleMenu = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_title_menu, "id", "ttdp_author2_title_menu")), ImageView.class, "com.byted.dpsdkx");
        titleHover = (DPAuthorHoverView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_title_hover, "id", "ttdp_author2_title_hover")), DPAuthorHoverView.class, "com.byted.dpsdkx");
        coverImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_title_cover, "id", "ttdp_author2_title_cover")), ImageView.class, "com.byted.dpsdkx");
        recycler = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_recycler, "id", "ttdp_author2_recycler")), RecyclerView.class, "com.byted.dpsdkx");
        overScrollLayout = (DPOverScrollLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttpd_author2_draw_mix_layout, "id", "ttpd_author2_draw_mix_layout")), DPOverScrollLayout.class, "com.byted.dpsdkx");
        mixRecycler = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_recycler_mix, "id", "ttdp_author2_recycler_mix")), RecyclerView.class, "com.byted.dpsdkx");
        loading = (DPDmtLoadingLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_loading, "id", "ttdp_author2_loading")), DPDmtLoadingLayout.class, "com.byted.dpsdkx");
        errorView = (DPAuthorErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_error, "id", "ttdp_author2_error")), DPAuthorErrorView.class, "com.byted.dpsdkx");
        headerLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_layout, "id", "ttdp_author2_header_layout")), LinearLayout.class, "com.byted.dpsdkx");
        headerAvatar = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_avatar, "id", "ttdp_author2_header_avatar")), ImageView.class, "com.byted.dpsdkx");
        headerName = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_name, "id", "ttdp_author2_header_name")), TextView.class, "com.byted.dpsdkx");
        headerDesc = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_desc, "id", "ttdp_author2_header_desc")), TextView.class, "com.byted.dpsdkx");
        headerDescMore = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_desc_more, "id", "ttdp_author2_header_desc_more")), TextView.class, "com.byted.dpsdkx");
        headerFollow = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_btn_follow, "id", "ttdp_author2_header_btn_follow")), TextView.class, "com.byted.dpsdkx");
        headerWorks = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_works, "id", "ttdp_author2_header_works")), TextView.class, "com.byted.dpsdkx");
        tipLike = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_tip_like, "id", "ttdp_author2_header_tip_like")), DPAuthorTipView.class, "com.byted.dpsdkx");
        tipFans = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_tip_fans, "id", "ttdp_author2_header_tip_fans")), DPAuthorTipView.class, "com.byted.dpsdkx");
        tipFollow = (DPAuthorTipView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_header_tip_follow, "id", "ttdp_author2_header_tip_follow")), DPAuthorTipView.class, "com.byted.dpsdkx");
        scrollerLayout = (DPScrollerLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_scroller_layout, "id", "ttdp_author2_scroller_layout")), DPScrollerLayout.class, "com.byted.dpsdkx");
        footerStatus = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author2_footer_status, "id", "ttdp_author2_footer_status")), TextView.class, "com.byted.dpsdkx");
        divider = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_divider, "id", "ttdp_divider"));
        publishLocation = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_publish_location, "id", "ttdp_draw_item_publish_location")), TextView.class, "com.byted.dpsdkx");

        // Tapping "more" lifts the four-line limit to 100 lines, hides the link and refreshes the
        // scroller so it can measure the taller header.
        headerDescMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerDescMore.setVisibility(View.GONE);
                headerDesc.setMaxLines(100);
                scrollerLayout.refresh();
            }
        });
        headerFollow.setOnClickListener(followClickListener);
        footerStatus.setVisibility(View.GONE);
        titleHover.showTitle(false);
        titleHover.showFollow(false);
        titleHover.setListener(new DPAuthorHoverView.Listener() {
            @Override
            public void onClose(View v) {
                Activity activity = (Activity) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getHostActivity(),
                                "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFollow(View v) {
                followClickListener.onClick(v);
            }

            @Override
            public void onMore(View v) {
                moreClickListener.onClick(v);
            }
        });
        // A retry hides the lists, shows the loading view and sets firstLoad again, so an empty
        // answer to the retry brings the error view back.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
                mixRecycler.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                firstLoad = true;
                ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadWorks();
            }
        });
        titleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getHostActivity(),
                                "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleMenu.setOnClickListener(moreClickListener);
        // Loads the avatar at 45 by 45 dp in RGB_565, with the default head drawable shown until
        // it arrives.
        ImageLoader.with((Activity) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getHostActivity(),
                                "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"))
                .load(author.getAvatarUrl())
                .config(Bitmap.Config.RGB_565)
                .resize(ScreenUtils.dp2px(45.0f), ScreenUtils.dp2px(45.0f))
                .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_head, "drawable", "ttdp_head"))
                .centerCrop()
                .into(headerAvatar);
        loading.setVisibility(View.VISIBLE);
        initScrollListener();
        initWorksList();
        initMixList();
        // The cover is decoded at half the screen width and half the cover-height dimension.
        // centerInside keeps its whole image inside the view.
        ImageLoader.with((Activity) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getHostActivity(),
                                "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"))
                .load(author.getCoverUrl())
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_author_header_bg, "drawable", "ttdp_author_header_bg"))
                .resize(ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getContext(),
                                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 2,
                        ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_author2_cover_height, "dimen", "ttdp_author2_cover_height")) / 2)
                .centerInside()
                .into(coverImage);
        // getY is read in a posted runnable so it runs after the view has been laid out and the
        // value is the real resting position.
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                coverOffsetY = coverImage.getY();
            }
        });
        headerName.setText(author.getName());
        headerDesc.setText(author.getDesc());
        // Offer the "more" link only when the description is cut off after four lines.
        headerDesc.post(new Runnable() {
            @Override
            public void run() {
                // getLayout is null until the text has been laid out; then no "more" link is
                // shown. With five or more lines, or four lines whose last ends in an ellipsis,
                // the link appears.
                Layout layout = headerDesc.getLayout();
                boolean hasEllipsis = false;
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 4 || (lineCount == 4 && layout.getEllipsisCount(lineCount - 1) > 0)) {
                        hasEllipsis = true;
                    }
                }
                headerDescMore.setVisibility(hasEllipsis ? View.VISIBLE : View.GONE);
            }
        });
        // An empty description hides the text view. The posted check above can still run on it.
        if (TextUtils.isEmpty(author.getDesc())) {
            headerDesc.setVisibility(View.GONE);
        }
        // Only a null IP location hides the label. Any other value is formatted by
        // LocationFormatter and inserted into the prefix string.
        if (author.getIpLocation() == null) {
            publishLocation.setVisibility(View.GONE);
        } else {
            publishLocation.setText(String.format(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_ip_location_prefix, "string", "ttdp_ip_location_prefix")), LocationFormatter.format(author.getIpLocation())));
        }
        // Both calls use the author given to bind. The presenter can update the stats and follow
        // state later.
        refreshFollowState();
        bindStats();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The exposure tracker runs only while the page is resumed, so cards shown while paused
        // are not logged as exposed.
        exposureTracker.start();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        exposureTracker.stop();
        // Reports the stay only when a scene is set and a resume stamp exists. For example, a
        // resume at 10,000 ms and a pause at 25,000 ms elapsed report 15,000 ms. Resetting to -1
        // stops a second pause without a resume from reporting again.
        if (scene != null && resumeTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - resumeTime;
            EventReporter.reportStayOtherPage(scene, "profile", from, stayTime, params);
            resumeTime = -1;
        }
        // The runnable is not cleared after it runs, so a block result keeps posting its Setting
        // on each later pause until an unblock clears it.
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    private void initScrollListener() {
        scrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollY, int oldScrollY, int maxY) {
                // While the author is blocked, scrolling does no exposure tracking, paging, title
                // changes or cover movement.
                if (blocked) {
                    return;
                }
                // Passes the scroll delta to the works list's exposure tracking, since the list
                // itself does not scroll inside the scroller layout.
                exposureTracker.onScrolled2(recycler, 0, scrollY - oldScrollY);
                // Every scroll event that lands at the bottom asks for more works. The presenter
                // is left to ignore repeats or requests past the last page.
                if (scrollerLayout.isScrollToBottom()) {
                    ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadWorks();
                }
                // The title appears after 100 dp of scroll.
                titleHover.showTitle(scrollY > ScreenUtils.dp2px(100.0f));
                // The follow control appears once the scroll passes the header's bottom minus the
                // title and works-label heights. For example, a bottom of 900 px, a title of 150
                // px and a label of 50 px give a threshold of 700 px.
                titleHover.showFollow(scrollY > headerLayout.getBottom() - titleHover.getTitleHeight() - headerWorks.getHeight());
                // The cover moves at half the scroll speed.
                coverImage.setY(coverOffsetY - (scrollY / 2.0f));
            }
        });
    }

    /**
     * Shows the like, fan and following counts, each passed through NumberFormatter with 2 as its
     * second argument.
     */
    private void bindStats() {
        tipLike.setData("获赞", NumberFormatter.format(author.getLikeCount(), 2));
        tipFans.setData("粉丝", NumberFormatter.format(author.getFansCount(), 2));
        tipFollow.setData("关注", NumberFormatter.format(author.getFollowCount(), 2));
    }

    /**
     * Sets the button's drawable, text and text color from FollowHelper's view of the author.
     * Hides the button when the draw params ask for follow to be hidden, and passes the same flag
     * to the title hover.
     */
    private void refreshFollowState() {
        boolean followed = FollowHelper.isFollowed(author);
        headerFollow.setBackgroundResource(followed ? ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_author2_follow_yes, "drawable", "ttdp_shape_author2_follow_yes") : ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_author2_follow, "drawable", "ttdp_shape_author2_follow"));
        headerFollow.setText(followed ? "已关注" : "+关注");
        headerFollow.setTextColor(followed ? ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_e6, "color", "ttdp_white_e6")) : 0xFFFFFFFF);
        headerFollow.setVisibility(isFollowHidden() ? View.GONE : View.VISIBLE);
        titleHover.bindAuthor(author, isFollowHidden());
    }

    /**
     * Builds the normal works adapter and the blocked-state adapter, adds the grid divider and
     * attaches exposure logging to the works list.
     */
    private void initWorksList() {
        ItemTypeFactory factory = new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object item) {
                // Only FeedItem entries get a binder. Any other type gets null.
                if (ZeusTransformUtils.instanceOf(item, FeedItem.class)) {
                    return new AuthorVideoHolder((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx"), recycler);
                }
                return null;
            }
        };
        listAdapter = new WrappedDataHolder(factory);
        listAdapter.setItemEventListener(new MultiTypeAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View v, Object item, ItemViewHolder holder, int pos) {
                // The launch position is the item's index among all adapter items. The list handed
                // to the player holds only the FeedItem entries, so the two line up only while
                // every item is a FeedItem.
                int launchPos = listAdapter.getItemPosition(item);
                List<FeedItem> list = new ArrayList<>();
                Iterator iterator = listAdapter.getItems().iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    if (ZeusTransformUtils.instanceOf(obj, FeedItem.class)) {
                        list.add((FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx"));
                    }
                }
                DPDrawPlayActivity.startWorks(list, authorId, dataParams, launchPos, AuthorFragment.this.item, params);
            }

            @Override
            public boolean onItemLongClick(View v, Object item, ItemViewHolder holder, int pos) {
                return false;
            }
        });
        worksAdapter = new WorksAdapter();
        recycler.addItemDecoration(new GridDividerDecoration((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 0, 1));

        // Of the tracker's three callbacks, only a card exposure does anything: it logs a client
        // show with the card's start and end times.
        exposureTracker.attach(recycler, new ExposureTracker.ExposureListener() {
            @Override
            public void onItemLoaded(Object item, int pos) {
            }

            @Override
            public void onCardExposed(FeedItem item, long startTime, long endTime) {
                AuthorLogger.logClientShow(scene, item, startTime, endTime, from, params);
            }

            @Override
            public void onItemHidden(Object item, int pos) {
            }
        });
    }

    /**
     * Sets up the horizontal mix row. A tap opens the mix in the player, and either reaching the
     * end while scrolling or overscrolling past it asks for more mixes.
     */
    private void initMixList() {
        ItemTypeFactory factory = new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object obj) {
                if (ZeusTransformUtils.instanceOf(obj, AuthorMix.class)) {
                    return new AuthorMixItemHolder((AuthorMix) ZeusTransformUtils.preCheckCast(obj, AuthorMix.class, "com.byted.dpsdkx"));
                }
                return null;
            }
        };
        horizontalAdapter = new MultiTypeAdapter(factory);
        horizontalAdapter.setItemEventListener(new MultiTypeAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View v, Object item, ItemViewHolder holder, int pos) {
                if (ZeusTransformUtils.instanceOf(item, AuthorMix.class)) {
                    // A tap opens the player with this mix's id and name, at its first episode (the
                    // author's mix list gives no other).
                    DPDrawPlayActivity.startMix(((AuthorMix) ZeusTransformUtils.preCheckCast(item, AuthorMix.class, "com.byted.dpsdkx")).getMixId(), ((AuthorMix) ZeusTransformUtils.preCheckCast(item, AuthorMix.class, "com.byted.dpsdkx")).getMixName(), 1, dataParams);
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object item, ItemViewHolder holder, int pos) {
                return false;
            }
        });
        mixRecycler.setLayoutManager(new LinearLayoutManager((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), LinearLayoutManager.HORIZONTAL, false));
        mixRecycler.setAdapter(horizontalAdapter);
        // super.onLoadMore runs before the presenter is asked for the next page of mixes.
        mixRecycler.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadMix();
            }
        });
        // Pulling past the end of the mix row loads more only for a pull of at least 20 dp in the
        // negative direction while the row is at its end. For example, with 3 px per dp, dy of -60
        // or less triggers and -45 does not.
        overScrollLayout.setScrollListener(new DPOverScrollLayout.ScrollListener() {
            @Override
            public void onScroll(int dy, boolean reachEnd) {
                if (dy < 0 && Math.abs(dy) >= ScreenUtils.dp2px(20.0f)) {
                    if (reachEnd) {
                        ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadMix();
                    }
                }
            }
        });
    }

    @Override
    public void onVisible() {
        // Each time the page becomes visible it asks for the author, the mixes and the works in
        // that order, then logs the page entry. dataParams must be non-null for the entrance read.
        super.onVisible();
        ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadAuthor();
        ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadMix();
        ((AuthorContracts.Presenter) ZeusTransformUtils.preCheckCast(presenter, AuthorContracts.Presenter.class, "com.byted.dpsdkx")).loadWorks();
        AuthorLogger.logEnterPage(item, tabType, dataParams.entrance, from, scene, params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(drawListener);
    }

    @Override
    public void onDataLoaded(int page, List<?> list) {
        list = (List<?>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        // Only the first result, or the first after a retry, can show the error view. After it, an empty or null page is
        // ignored and the current list stays. firstLoad is cleared whatever the first result was.
        if (firstLoad) {
            // A null or empty first result hides the list and loading view and shows the error
            // view, which retries when tapped.
            if (list == null || list.isEmpty()) {
                recycler.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                // checkBlocked runs before showWorks because showWorks picks the adapter and
                // layout from the blocked flag.
                checkBlocked(list);
                showWorks(new ArrayList<>(list));
            }
        } else {
            if (list != null && !list.isEmpty()) {
                checkBlocked(list);
                showWorks(new ArrayList<>(list));
            }
        }
        // The scroller is refreshed after every result, even an ignored one, so it can re-measure
        // the content height.
        scrollerLayout.refresh();
        firstLoad = false;
    }

    @Override
    public void setLoadMoreState(boolean hasMore) {
        // hasMore is stored, and the footer shows the "more" or "no more" text. The next showWorks
        // call hides the footer again.
        this.hasMore = hasMore;
        footerStatus.setText(hasMore ? ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_yes, "string", "ttdp_author_loadmore_yes")) : ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_author_loadmore_no, "string", "ttdp_author_loadmore_no")));
        footerStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWorksCount(int count) {
        // Skips whichever of the header label and the title hover is null, and updates the other.
        if (headerWorks != null) {
            headerWorks.setText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_author_works_count, "string", "ttdp_author_works_count"), String.valueOf(count)));
        }
        if (titleHover != null) {
            titleHover.setWorksCount(count);
        }
    }

    @Override
    public void onMixDataLoaded(int page, List list) {
        list = (List<?>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        // Only a non-empty page-0 result is added, and it shows the row. A later page is never
        // added. An empty or null answer hides the row only when it holds nothing yet.
        if (page == 0 && list != null && !list.isEmpty()) {
            horizontalAdapter.addItems(list);
            mixRecycler.setVisibility(View.VISIBLE);
        } else if (horizontalAdapter.getItemCount() <= 0) {
            mixRecycler.setVisibility(View.GONE);
        }
    }

    private boolean isFollowHidden() {
        // Follow stays visible when there are no draw params. Otherwise the draw params'
        // hide-follow flag decides.
        DPWidgetDrawParams params = dataParams.drawParams;
        return params != null && params.mIsHideFollow;
    }

    /**
     * Scans for a FeedItem whose author is marked blocked. It stops at the first one and sets
     * blocked true. If none is found, blocked becomes false, so each new page of works can also
     * clear the flag.
     */
    private void checkBlocked(List<?> list) {
        for (Object obj : (List<?>) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx")) {
            if (ZeusTransformUtils.instanceOf(obj, FeedItem.class) && ((FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx")).getAuthor() != null && ((FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx")).getAuthor().isBlocked()) {
                blocked = true;
                return;
            }
        }
        blocked = false;
    }

    private void showWorks(List<Object> data) {
        // A null list, as after a block or unblock result, adds nothing and only switches the
        // adapter and layout to match blocked.
        data = (List<Object>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        if (data != null) {
            listAdapter.addItems(data);
        }
        // A blocked author gets the works adapter in three-column cells and no mix list.
        if (blocked) {
            loading.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            footerStatus.setVisibility(View.GONE);
            // The adapter is swapped only when it differs, but a new layout manager is set on
            // every call.
            if (recycler.getAdapter() != worksAdapter) {
                recycler.setAdapter(worksAdapter);
            }
            recycler.setLayoutManager(createGridManager(3));
            divider.setVisibility(View.GONE);
            mixRecycler.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            footerStatus.setVisibility(View.GONE);
            if (recycler.getAdapter() != listAdapter) {
                recycler.setAdapter(listAdapter);
            }
            // The normal state shows the divider and the mix row again after a blocked state hid
            // them.
            recycler.setLayoutManager(createGridManager(1));
            divider.setVisibility(View.VISIBLE);
            mixRecycler.setVisibility(View.VISIBLE);
        }
        // Runs on the list just shown, after the layout has been set.
        preloadAvatars(data);
    }

    /**
     * Despite the name, this prefetches each FeedItem's cover URL into the image cache using the
     * app-level context. Entries with an empty URL are skipped, and nothing is bound to a view.
     */
    private void preloadAvatars(List<Object> data) {
        data = (List<Object>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        if (data != null) {
            for (Object obj : data) {
                if (ZeusTransformUtils.instanceOf(obj, FeedItem.class)) {
                    FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(obj, FeedItem.class, "com.byted.dpsdkx");
                    if (!TextUtils.isEmpty(item.getCoverUrl())) {
                        ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(item.getCoverUrl()).fetch();
                    }
                }
            }
        }
    }

    /**
     * The grid always has three spans, and every item takes spanCount of them. A spanCount of 1
     * gives three items per row, and 3 gives one full-width item per row.
     */
    private GridLayoutManager createGridManager(final int spanCount) {
        GridLayoutManager manager = new GridLayoutManager((Activity) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getHostActivity(),
                        "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return spanCount;
            }
        });
        return manager;
    }

    /**
     * Changes only the local state, the cache and the FollowStore. Unlike the follow button, this
     * never calls FollowManager.unfollow.
     */
    private void unfollow() {
        // Does nothing without an author.
        if (author == null) {
            return;
        }
        // Marks the author unfollowed, caches that state, removes it from the follow store and
        // redraws the header.
        author.setFollowed(false);
        FollowManager.getInstance().cacheAuthor(author);
        FollowStore.getInstance().removeFollow(author.getUserId());
        refreshFollowState();
    }

    /**
     * Handles follow events from the bus. When the event's title equals the shown item's author
     * id, FollowHelper applies it to the item. Otherwise the event's author replaces this page's
     * author, or, when it has no author and is not visible, the followed flag is set to the
     * opposite of its dismissable flag. Every DialogOptions event then redraws the follow state.
     */
    private final EventListener drawListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (ZeusTransformUtils.instanceOf(event, DialogOptions.class)) {
                DialogOptions options = (DialogOptions) ZeusTransformUtils.preCheckCast(event, DialogOptions.class, "com.byted.dpsdkx");
                // The title is compared to the item's author id, not to authorId, so this branch
                // depends on item and its author being set.
                if (item != null && item.getAuthor() != null && options.getTitle().equals(item.getAuthor().getUserId())) {
                    FollowHelper.applyFollowEvent(item, options);
                } else {
                    if (author != null) {
                        if (options.getAction() != null) {
                            // The event's author object takes the place of the page's author, so
                            // later follow actions and redraws use it.
                            author = options.getAction();
                        } else if (!options.isVisible()) {
                            author.setFollowed(!options.isDismissable());
                        }
                    }
                }
                refreshFollowState();
            }
        }
    };

    private final View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet's options go to onMoreOption.
            AuthorShareDialog dialog = AuthorShareDialog.newInstance((Activity) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getHostActivity(),
                            "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"));
            // Listener set before show so every selected option reaches onMoreOption with the
            // tapped view.
            dialog.setListener(new ShareDialog.OptionListener() {
                @Override
                public void onOptionSelected(String tag) {
                    onMoreOption(v, tag);
                }
            });
            // Dislike, copy link and share are always turned off. Of block and unblock, only the
            // one matching the current blocked state is left enabled.
            dialog.setDislikeEnabled(false);
            dialog.setCopyLinkEnabled(false);
            dialog.setShareEnabled(false);
            if (blocked) {
                dialog.setBlockEnabled(false);
            } else {
                dialog.setUnblockEnabled(false);
            }
            dialog.show();
        }
    };

    /**
     * What an option of the more sheet does; v is the more button.
     */
    void onMoreOption(View v, String tag) {
        // Tags other than the four handled here do nothing.
        switch (tag) {
            case "privacy_setting":
                DPPrivacySettingActivity.start(scene, from);
                break;
            // Block and unblock each open a confirmation dialog built from the tapped view's
            // context. Confirming sends the same follow-state request with true for block or false
            // for unblock, and a BlockCallback created with the matching flag handles the answer.
            case "block":
                if (author != null) {
                    BlockAuthorDialog blockDialog = BlockAuthorDialog.create((Context) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(v.getContext(),
                                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), author, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StreamRequests.setFollowState(author.getUserId(), true, new BlockCallback(true));
                                }
                            });
                    // Simple mode is turned on for block and off for unblock.
                    blockDialog.setSimpleMode(true);
                    blockDialog.show();
                }
                break;
            case "unblock":
                if (author != null) {
                    BlockAuthorDialog blockDialog = BlockAuthorDialog.create((Context) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(v.getContext(),
                                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), author, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StreamRequests.setFollowState(author.getUserId(), false, new BlockCallback(false));
                                }
                            });
                    blockDialog.setSimpleMode(false);
                    blockDialog.show();
                }
                break;
            // Opens the report screen for the current item, labelled with the scene, with the
            // fixed reason code "2201".
            case "report":
                DPReportActivity.start(FeedbackParams.create()
                        .setLabel(scene)
                        .setItem(item)
                        .setReason("2201")
                        .setListener(new FeedbackParams.Callback() {
                            @Override
                            public void onResult(boolean ret, Map<String, Object> params) {
                                params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.byted.dpsdkx");
                                // The toast uses the app-level context, so it can show after the
                                // report screen and this page have closed.
                                if (ret) {
                                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(
                                                    ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                                                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                                            ZeusTransformUtils.getResources(AuthorFragment.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_success_tip, "string", "ttdp_report_success_tip")));
                                } else {
                                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(
                                                    ZeusTransformUtils.wrapperContext(InnerManager.getContext(),
                                                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                                            ZeusTransformUtils.getResources(AuthorFragment.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_fail_tip, "string", "ttdp_report_fail_tip")));
                                }
                                // When a draw listener is set, both report-result overloads are
                                // called, first with the result alone and then with the result and
                                // the returned map.
                                if (dataParams.drawParams != null && dataParams.drawParams.mListener != null) {
                                    dataParams.drawParams.mListener.onDPReportResult(ret);
                                    dataParams.drawParams.mListener.onDPReportResult(ret, params);
                                }
                            }

                            @Override
                            public void onClick(BaseFragment f) {
                            }

                            @Override
                            public void onCancel(BaseFragment f) {
                            }
                        }));
                break;
        }
    }

    /**
     * Shared by the header button and the title hover's follow control. It checks, in order, a
     * blocked author, the network and a pending request, then either confirms an unfollow or
     * follows at once.
     */
    private final View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = (Context) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(v.getContext(),
                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
            final boolean isFollow = FollowHelper.isFollowed(author);
            // Following a blocked author is refused with a toast. Unfollowing is still allowed.
            if (!isFollow && blocked) {
                ToastUtils.show(context, ZeusTransformUtils.getResources(context, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_follow_when_author_blocked, "string", "ttdp_follow_when_author_blocked")));
                return;
            }
            // FollowManager handles the no-network case itself. When it returns true, the tap ends
            // here.
            if (FollowManager.getInstance().handleNoNetwork((Activity) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(getHostActivity(),
                                            "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"),
                    !isFollow)) {
                return;
            }
            // A tap while a follow or unfollow for this author is still pending is ignored, so
            // requests are not doubled.
            if (FollowManager.getInstance().isPending(author.getUserId())) {
                return;
            }
            // Both branches update the author, the header and the cache before the request is
            // sent, so the button changes right away. The group id is 0 when there is no item.
            if (isFollow) {
                FollowAuthorDialog.create((Activity) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getHostActivity(),
                                        "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"),
                        author, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                author.setFollowed(false);
                                refreshFollowState();
                                FollowManager.getInstance().cacheAuthor(author);
                                FollowManager.getInstance().unfollow(item == null ? 0 : item.getGroupId(), author.getUserId(), 25, scene);
                            }
                        }).show();
            } else {
                author.setFollowed(true);
                refreshFollowState();
                FollowManager.getInstance().cacheAuthor(author);
                FollowManager.getInstance().follow(item == null ? 0 : item.getGroupId(), author.getUserId(), 25, scene, new FollowCallback() {
                    @Override
                    public void onError(int code) {
                        // Shows the failure toast only for a non-zero code and only when the host
                        // activity is available. The follow state set above is not changed here.
                        if (code != 0) {
                            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(getHostActivity(),
                                            "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
                            if (activity != null) {
                                ToastUtils.show(activity, ZeusTransformUtils.getResources(activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_follow_failed_tips, "string", "ttdp_follow_failed_tips")));
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Handles the answer to a block or unblock request. block records which of the two was sent.
     */
    private final class BlockCallback implements ResponseCallback {
        private final boolean block;

        private BlockCallback(boolean block) {
            this.block = block;
        }

        @Override
        public void onFailure(int code, String message, Object o) {
            // The failure payload is cast to BlockUserResponse. onBlockFailed reads only the code and
            // message path for its toast.
            onBlockFailed(code, message, (BlockUserResponse) ZeusTransformUtils.preCheckCast(o, BlockUserResponse.class, "com.byted.dpsdkx"));
        }

        @Override
        public void onSuccess(Object o) {
            onBlockResult((BlockUserResponse) ZeusTransformUtils.preCheckCast(o, BlockUserResponse.class, "com.byted.dpsdkx"));
        }

        /**
         * Stores the new blocked state and calls showWorks with null, so the same works are shown
         * with the matching adapter and layout. It then toasts the outcome, updates the pending
         * runnable and the follow state, and logs the change with the author id.
         */
        public void onBlockResult(BlockUserResponse result) {
            blocked = block;
            showWorks(null);
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getHostActivity(),
                            "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
            if (activity != null) {
                ToastUtils.show(activity, block ? ZeusTransformUtils.getResources(activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_block_author_success, "string", "ttdp_block_author_success"))
                        : ZeusTransformUtils.getResources(activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_unblock_author_success, "string", "ttdp_unblock_author_success")));
            }
            // After a block, the pending runnable posts a Setting whose enabled flag is the block
            // value and whose title is the author id. A followed author is then unfollowed
            // locally. After an unblock, the pending runnable is cleared.
            if (blocked) {
                // Posted when the page is paused.
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Setting setting = new Setting();
                        setting.enabled = block;
                        setting.title = authorId;
                        setting.post();
                    }
                };
                if (blocked && FollowHelper.isFollowed(author)) {
                    unfollow();
                }
            } else {
                pendingRunnable = null;
            }
            // Logs "rt_blacklist" for a block or "rt_cancel_blacklist" for an unblock, with the
            // author id attached.
            EventBuilder builder = EventBuilder.create(scene, block ? "rt_blacklist" : "rt_cancel_blacklist", from, null);
            builder.putString("author_id", authorId);
            builder.send();
        }

        /**
         * The code and message are not shown. The toast only says whether the failed request was a
         * block or an unblock, and it is skipped when the host activity is gone.
         */
        public void onBlockFailed(int code, String message, BlockUserResponse response) {
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getHostActivity(),
                            "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
            if (activity != null) {
                ToastUtils.show(activity, block ? ZeusTransformUtils.getResources(activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_block_author_failed, "string", "ttdp_block_author_failed"))
                        : ZeusTransformUtils.getResources(activity, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_unblock_author_failed, "string", "ttdp_unblock_author_failed")));
            }
        }
    }
}
