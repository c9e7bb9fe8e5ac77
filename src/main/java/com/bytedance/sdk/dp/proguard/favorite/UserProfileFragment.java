/*
 * Shows a user profile page with a header (name and avatar) above a sliding tab strip and a view
 * pager. The pager holds a liked-videos page, a follow-list page and, when requested, a
 * drama-history page. initViews builds the child fragments and the tab items first, then wires the
 * pager, whose tabFactory hands out the prebuilt fragments by index. initData observes the banner
 * data to fill the tab counts and the user header, and a bus listener adjusts those counts on like
 * and follow actions. The listener is registered in onViewCreated and unregistered in
 * onDestroyView. onVisible and onInvisible time each visible stretch for a stay-time report.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabItem;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.proguard.analytics.EventReporter;
import com.bytedance.sdk.dp.proguard.base.BaseDramaFragment;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.draw.UserInfoManager;
import com.bytedance.sdk.dp.proguard.event.ActionRequest;
import com.bytedance.sdk.dp.proguard.event.NullModel;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.response.UserProfileResponse;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Profile page with a liked-videos tab, a follow-list tab and, when params.mShowDramaHistory is
 * set, a drama-history tab. Tab titles show counts that come from the banner data and are then
 * adjusted by bus events.
 */
public class UserProfileFragment extends BaseDramaFragment<FeedViewModel, DPWidgetUserProfileParam> {
    /**
     * A wrapped context assigned at the start of initViews; buildTabItems, updateTabCounts and
     * showUser read resources and load images through it, so they must not run before initViews.
     */
    private Context context;

    /**
     * These two lists are index-aligned: 0 is the liked videos, 1 is the follow list, and 2 is the
     * drama history, which exists only when params.mShowDramaHistory is set.
     */
    private final ArrayList<BaseFragment> pageFragments = new ArrayList<>();
    private final ArrayList<NewsTabItem> tabItems = new ArrayList<>();

    private NewsPagerSlidingTab tabLayout;
    private NewsViewPager viewPager;
    private View headerView;

    /**
     * Counts shown in the tab titles. The banner response overwrites them, and like and follow
     * events step them up or down by one.
     */
    private int likeCount = 0;
    private int followCount = 0;
    private int dramaCount = 0;

    /**
     * -1 means no visible stretch is being timed; onInvisible reports only while this is positive.
     */
    private long pageStartTime = -1;
    private String categoryName;

    private FrameLayout titleBar;

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_frag_home_page;
    }

    @Override
    public void initViews(View root) {
        context = (Context) ZeusTransformUtils.wrapperContext(root.getContext(),"com.byted.dpsdkx");
        // Clearing the lists first keeps a second initViews call from appending duplicate
        // fragments and tabs, which would break the index alignment.
        pageFragments.clear();
        tabItems.clear();
        // Both lists must be filled before initViewPager, which reads tabItems, and before the
        // tabFactory is asked for a fragment.
        buildPageFragments();
        buildTabItems();

        titleBar = (FrameLayout) findViewById(R.id.ttdp_user_home_page_title_bar);
        FrameLayout backImageLayout = (FrameLayout) findViewById(R.id.ttdp_back_image_layout);

        headerView = findViewById(R.id.ttdp_header_layout);
        DPScrollerLayout pinnedHeaderScrollViewX = (DPScrollerLayout) findViewById(R.id.ttdp_scroller_layout);
        pinnedHeaderScrollViewX.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int dy, int oldScrollY, int maxY) {
                // show the pinned title bar once the header has scrolled out of view
                int headerHeight = headerView.getMeasuredHeight();
                // For example, with a 300px header, dy = 299 keeps the title bar GONE and dy = 300
                // shows it.
                titleBar.setVisibility(dy >= headerHeight ? View.VISIBLE : View.GONE);
            }
        });
        ImageView iv_back = (ImageView) findViewById(R.id.ttdp_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_back_title = (ImageView) findViewById(R.id.ttdp_back_in_title_bar);
        iv_back_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (NewsPagerSlidingTab) findViewById(R.id.ttdp_pager_sliding_tab);
        initTabStyle();
        viewPager = (NewsViewPager) findViewById(R.id.ttdp_user_home_page_view_pager);
        initViewPager();
        tabLayout.setViewPager(viewPager);

        // Both back controls follow the same flag: mHideCloseIcon makes the header back layout and
        // the title-bar back icon INVISIBLE, so they still take up their space.
        backImageLayout.setVisibility(params.mHideCloseIcon ? View.INVISIBLE : View.VISIBLE);
        iv_back_title.setVisibility(!params.mHideCloseIcon ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView; without that pairing, the
        // listener would keep updating a destroyed view.
        EventBus.getInstance().register(eventListener);
        super.onViewCreated(view, savedInstanceState);
        // fromPage must be set through setFromPage before this point. A value of
        // "fromDrawFragment" reports the visit as the user's own profile.
        ProfileEventLog.reportPageEnter(params, TextUtils.equals(fromPage, "fromDrawFragment"), "me_tab", extraParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A host activity that is already destroyed or finishing is finished again, and the method
        // returns before the super call, which skips the rest of the setup.
        Activity activity = (Activity) ZeusTransformUtils.wrapperContext(getHostContext(),"com.byted.dpsdkx");
        if (activity != null) {
            // Build.VERSION_CODES.JELLY_BEAN_MR1
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                activity.finish();
                return;
            }
            if (activity.isFinishing()) {
                activity.finish();
                return;
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initData() {
        // A null response leaves the earlier counts unchanged, but the titles are still refreshed
        // and showUser still runs with null.
        viewModel.bannerLiveData.observe(getLifecycleOwner(), new Observer<UserProfileResponse>() {
            @Override
            public void onChanged(UserProfileResponse realData) {
                handleProfile(realData);
            }

            private void handleProfile(UserProfileResponse data) {
                if (data != null) {
                    likeCount = data.getTotalDiggCount();
                    followCount = data.getTotalFollowingCount();
                    dramaCount = data.getEpiReadCount();
                }
                updateTabCounts();
                showUser(data);
            }
        });
        // The load starts after the observer is attached, so its result reaches handleProfile.
        viewModel.loadBanners();
        // Uses the same fallback category as ProfileEventLog.getCategoryName, so the stay-time
        // report uses the same category as the other events.
        categoryName = SceneUtils.getCategory(params.mScene);
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "hotsoon_video_detail_draw";
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the measured
        // stay.
        pageStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

        // Example: visible at 10000 ms and hidden at 25000 ms gives a stayTime of 15000. Resetting
        // to -1 keeps a repeated onInvisible from reporting the same stretch twice.
        if (categoryName != null && pageStartTime > 0) {
            long stayTime = SystemClock.elapsedRealtime() - pageStartTime;

            // 主页停留时长
            EventReporter.reportStayOtherPage(categoryName, "me_tab", params.mScene, stayTime, extraParams);
            pageStartTime = -1;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(eventListener);
    }
    /**
     * This value is also passed to the child fragments in buildPageFragments, so it must be set
     * before initViews runs for the children to receive it.
     */
    private String fromPage = null;
    public void setFromPage(String fromPage){
        this.fromPage = fromPage;
    }
    private void initTabStyle() {
        tabLayout.setTextSize(ScreenUtils.sp2px(14.0f));
        tabLayout.setTabTextColorNormal(ZeusTransformUtils.getResources(this,"com.byted.dpsdkx").getColor(R.color.ttdp_white_80));
        tabLayout.setTabTextColorSelected(ZeusTransformUtils.getResources(this,"com.byted.dpsdkx").getColor(R.color.ttdp_white_e6));
        tabLayout.setRoundCornor(true);
        tabLayout.setEnableIndicatorAnim(false);
        tabLayout.setEnableScroll(false);
        tabLayout.setThreShold(2);
        tabLayout.setBottomDividerColor(ZeusTransformUtils.getResources(this,"com.byted.dpsdkx").getColor(R.color.ttdp_transparent_color));
        tabLayout.setTabContainerGravity(Gravity.CENTER);
        tabLayout.setIndicatorColor(Color.parseColor("#FACE15"));
        tabLayout.setIndicatorHeight(ScreenUtils.dp2px(2.0f));
        // Runs once after the strip is measured. It sets the indicator to half the strip width (a
        // 720px strip gives 360), removes itself, and returns false to cancel that draw so the
        // next frame uses the new width.
        tabLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tabLayout.setIndicatorWidth((int) (tabLayout.getMeasuredWidth() / 2f));
                tabLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void initViewPager() {
        NewsPagerAdapter adapter;
        // Support-fragment hosts use the parent fragment's child manager. Platform fragments use
        // their child manager from API 17 and their own manager below that level.
        if (isSupportFragment()) {
            adapter = new NewsPagerAdapter((Activity) ZeusTransformUtils.wrapperContext(getHostContext(),"com.byted.dpsdkx"), parentFragment.getChildFragmentManager(),
                    tabFactory);
        } else {
            FragmentManager fragmentManager = Build.VERSION.SDK_INT >= 17 ?
                    fragment.getChildFragmentManager() : fragment.getFragmentManager();
            adapter = new NewsPagerAdapter((Activity) ZeusTransformUtils.wrapperContext(getHostContext(),"com.byted.dpsdkx"), fragmentManager, tabFactory);
        }
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of tabs, for example 3 when drama history is
        // shown. Tabs are handed to the adapter only when there are some.
        if (!tabItems.isEmpty()) {
            viewPager.setOffscreenPageLimit(tabItems.size());
            adapter.setTabs(tabItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The titles start out formatted with an empty count; updateTabCounts later replaces them with
     * numbers. The second TabInfo argument is the tab's string key.
     */
    private void buildTabItems() {
        tabItems.add(new NewsTabItem(new NewsPagerSlidingTab.TabInfo(
                ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_favorite_video_count,""), "favouriteVideo")));
        tabItems.add(new NewsTabItem(new NewsPagerSlidingTab.TabInfo(
                ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_focus_count,""), "followList")));
        if (params.mShowDramaHistory) {
            tabItems.add(new NewsTabItem(new NewsPagerSlidingTab.TabInfo(
                    ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_drama_count,""), "dramaList")));
        }
    }

    /**
     * Each child receives a fresh parameter object that copies the scene, size, listener and
     * luck-view flag from this page's params, plus its own page type.
     */
    private void buildPageFragments() {
        LikedVideoFragment likedVideoFragment = new LikedVideoFragment(true,fromPage);
        likedVideoFragment.markRefreshed();
        likedVideoFragment.init(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE)
                .scene(params.mScene)
                .width(params.mWidth)
                .height(params.mHeight)
                .listener(params.mIDPDrawListener)
                .setDisableLuckView(params.mDisableLuckView), extraParams);
        pageFragments.add(likedVideoFragment);

        FollowListFragment followListFragment = new FollowListFragment(true,fromPage);
        followListFragment.markInitialized();
        followListFragment.init(DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_FOCUS_PAGE)
                .scene(params.mScene)
                .width(params.mWidth)
                .height(params.mHeight)
                .listener(params.mIDPDrawListener)
                .setDisableLuckView(params.mDisableLuckView), extraParams);
        pageFragments.add(followListFragment);
        // This condition must match the one in buildTabItems, so that fragment index 2 and tab
        // index 2 either both exist or both are absent.
        if (params.mShowDramaHistory) {
            FavoriteVideoFragment dramaHistoryFragment = new FavoriteVideoFragment(true,fromPage);
            dramaHistoryFragment.markLoaded();
            dramaHistoryFragment.init(DPWidgetUserProfileParam.get()
                    .pageType(DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE)
                    .scene(params.mScene)
                    .width(params.mWidth)
                    .height(params.mHeight)
                    .listener(params.mIDPDrawListener)
                    .setDisableLuckView(params.mDisableLuckView)
                    .dramaDetailConfig(params.mDramaDetailConfig), extraParams);
            pageFragments.add(dramaHistoryFragment);
        }
    }

    /**
     * The host's user (IDPUpdate.setAvatarAndUserName) is shown before the server's nickname.
     */
    private void showUser(UserProfileResponse data) {
        UserInfoManager user = UserInfoManager.getInstance();
        TextView nameView = (TextView) findViewById(R.id.ttdp_user_home_page_name);
        // The host-supplied name takes priority; the server nickname is used only when it is
        // empty, and "" when there is no response either.
        String name = user.getName(0L);
        nameView.setText(!TextUtils.isEmpty(name) ? name : data != null ? data.getName() : "");
        ImageView avatarView = (ImageView) findViewById(R.id.ttdp_user_home_page_avatar);
        // A host bitmap wins over the server avatar URL; if neither is present, the avatar view
        // keeps whatever it already shows.
        if (user.getAvatarBitmap() != null) {
            avatarView.setImageBitmap(user.getAvatarBitmap());
        } else if (data != null && !TextUtils.isEmpty(data.getAvatar())) {
            ImageLoader.with(context).load(data.getAvatar()).into(avatarView);
        }
    }

    private void updateTabCounts() {
        // A negative count leaves the previous title in place. For example, an UN_LIKE at 0 gives
        // -1 and the title is not changed.
        if (likeCount >= 0) {
            tabItems.get(0).getTabInfo().setTitle(
                    ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_favorite_video_count,String.valueOf(likeCount)));
        }
        if (followCount >= 0) {
            tabItems.get(1).getTabInfo().setTitle(
                    ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_focus_count,String.valueOf(followCount)));
        }
        // Index 2 is read only when the drama tab was added, which avoids going out of bounds on
        // the two-tab layout.
        if (dramaCount >= 0 && params.mShowDramaHistory) {
            tabItems.get(2).getTabInfo().setTitle(
                    ZeusTransformUtils.getResources(context,"com.byted.dpsdkx").getString(R.string.ttdp_home_page_my_drama_count,String.valueOf(dramaCount)));
        }
        // The title changes are made on the TabInfo objects directly, so the strip has to be
        // notified to redraw them.
        tabLayout.notifyDataSetChanged();
    }

    /**
     * The factory returns the prebuilt instance at the requested index rather than creating a new
     * one, and it ignores adapterMode.
     */
    private final NewsPagerAdapter.FragmentProvider tabFactory = new NewsPagerAdapter.FragmentProvider() {
        @Override
        public BaseFragment createFragment(boolean adapterMode, int index) {
            return (BaseFragment) ZeusTransformUtils.preCheckCast(pageFragments.get(index),BaseFragment.class,"com.byted.dpsdkx");
        }
    };

    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Any ActionRequest refreshes the titles, even one whose action changes no count. A
            // NullModel event reloads the banners, and the observer in initData then overwrites
            // all three counts.
            if (ZeusTransformUtils.instanceOf(event, ActionRequest.class)) {
                switch (((ActionRequest) ZeusTransformUtils.preCheckCast(event,ActionRequest.class,"com.byted.dpsdkx")).getAction()) {
                    case LIKE:
                        likeCount++;
                        break;
                    case UN_LIKE:
                        likeCount--;
                        break;
                    case FOLLOW:
                        followCount++;
                        break;
                    case UN_FOLLOW:
                        followCount--;
                        break;
                    default:
                        break;
                }
                updateTabCounts();
            } else if (ZeusTransformUtils.instanceOf(event, NullModel.class)) {
                if (viewModel != null) {
                    ((FeedViewModel) ZeusTransformUtils.preCheckCast(viewModel,FeedViewModel.class,"com.byted.dpsdkx")).loadBanners();
                }
            }
        }
    };
}
