/*
 * Hosts a paged news view with one tab per channel of the configured scene. onCreate loads the
 * channels and subscribes to the event bus. initView then builds the pager adapter, turns the
 * channels into tab items and picks the starting page, and the page listener keeps currentPosition
 * in step with the pager. Visibility changes go to the current child only, and resume and pause
 * flip the insert timer's show flag keyed by params.hashCode(). An IndexedItem event renames the
 * recommendation tab to match the personal rec setting. setParams must come before initView, which
 * reads params without a null check.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerAdapter;
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabItem;
import com.bytedance.sdk.dp.core.business.view.tab.NewsViewPager;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;
import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.IndexedItem;
import com.bytedance.sdk.dp.proguard.model.channel.NewsChannelData;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends PresenterElement implements NewsTabContract.TabsView {

    /**
     * Filled in onCreate; buildTabs turns each entry into a tab, in the same order.
     */
    private final List<NewsChannelData> channels = new ArrayList<>();
    /**
     * HOME_NAME and REC_NAME are the two titles that one tab switches between, according to the
     * personal rec status.
     */
    private static final String HOME_NAME = "\u9996\u9875";
    private static final String REC_NAME = "\u63a8\u8350";
    private DPWidgetNewsParams params;
    /**
     * category and pendingIndex feed getCurrentCategory. A non-empty category wins; pendingIndex
     * is used only when it is zero or above.
     */
    private String category = null;
    private int pendingIndex = -1;
    private NewsPagerAdapter tabAdapter;
    /**
     * Index of the child treated as current. It is set in initTabs and by the page listener, and
     * it routes the visibility, refresh, scroll and detach calls.
     */
    private int currentPosition;
    private NewsPagerSlidingTab tabStrip;
    private NewsViewPager viewPager;

    @Override
    public ElementContracts.LifecycleListener createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_news_frag_tabs, "layout", "ttdp_news_frag_tabs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadChannels();
        EventBus.getInstance().register(mEventListener);
    }

    @Override
    public void onTabsLoaded(boolean success, List data) {
        List wrapped = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
    }

    /**
     * Only selection matters here: updating currentPosition keeps later forwarding aimed at the
     * page the user sees.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (currentPosition != position) {
                currentPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initView(View view) {
        // When the luck view is allowed, it is added before the tabs are built. The toast
        // notification is sent afterwards, and only if the global listener is set.
        if (!params.mDisableLuckView) {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
            View luck = LuckInfo.createLuckView(context, DPLuck.SCENE_NEWS_FEED_TABS);
            addLuckView(luck);
        }

        tabStrip = (NewsPagerSlidingTab) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_tab_channel, "id", "ttdp_news_tab_channel")), NewsPagerSlidingTab.class, "com.byted.dpsdkx");
        viewPager = (NewsViewPager) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_vp_content, "id", "ttdp_news_vp_content")), NewsViewPager.class, "com.byted.dpsdkx");
        // initTabs needs viewPager to be found first. setupTabs runs after it so the strip binds
        // to a pager that already has its adapter.
        initTabs();
        setupTabs();

        if (!params.mDisableLuckView && LuckInfo.sNewsListener != null) {
            LuckInfo.sNewsListener.onNotifyToast();
        }
    }

    private void setupTabs() {
        // The selected and indicator colours are setting strings passed to Color.parseColor, which
        // throws IllegalArgumentException for a string it cannot parse.
        tabStrip.setTabTextColorNormal(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_news_tab_text_color, "color", "ttdp_news_tab_text_color")));
        tabStrip.setTabTextColorSelected(Color.parseColor(SettingsManager.getInstance().getTabSelectedColor()));
        tabStrip.setIndicatorColor(Color.parseColor(SettingsManager.getInstance().getTabIndicatorColor()));
        tabStrip.setRoundCornor(true);
        tabStrip.setEnableIndicatorAnim(true);
        tabStrip.setIndicatorWidth(ScreenUtils.dp2px(20.0F));

        // With the extra-large article font, the channel text size is the dimen scaled by 1.3, so
        // a 40 px dimen gives 52 px.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            int textSize = (int) (ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(tabStrip.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_channel_text_size, "dimen", "ttdp_news_channel_text_size")) * 1.3f);
            tabStrip.setTextSize(textSize);
        }
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Only the current child gets the hint; the other pages keep theirs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tabAdapter != null && currentPosition >= 0) {
            BaseFragment child = tabAdapter.getFragmentAt(currentPosition);
            if (child != null) {
                child.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (tabAdapter != null && currentPosition >= 0) {
            BaseFragment child = tabAdapter.getFragmentAt(currentPosition);
            if (child != null) {
                child.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Lets the insert timer under the params hash code show ads, then has every child re-check its
     * visibility. This relies on initView having created tabAdapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (params != null){
            InsertTimerManager.getInstance().setCanShow(params.hashCode(), true);
        }
        for (int i = 0; i < tabAdapter.getFragmentCount(); i++) {
            BaseFragment fragment = tabAdapter.getFragmentAt(i);
            fragment.notifyVisibilityChanged();
        }
    }

    /**
     * The reverse of onResume: ads under this key may then show only while that timer's count is
     * above zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (params != null){
            InsertTimerManager.getInstance().setCanShow(params.hashCode(), false);
        }
        for (int i = 0; i < tabAdapter.getFragmentCount(); i++) {
            BaseFragment fragment = tabAdapter.getFragmentAt(i);
            fragment.notifyVisibilityChanged();
        }
    }

    /**
     * If params is not set yet, the channels for an empty scene name are loaded.
     */
    private void loadChannels() {
        channels.clear();
        channels.addAll(SceneUtils.getChannels(params == null ? "" : params.mScene));
    }

    public void initTabs() {
        // The adapter needs the child fragment manager of whichever fragment kind backs this
        // element. Platform fragments before API 17 lack getChildFragmentManager, so they use the
        // plain fragment manager.
        if (isSupportFragment()) {
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
            tabAdapter = new NewsPagerAdapter(activity, parentFragment.getChildFragmentManager(), tabFactory);
        } else {
            android.app.FragmentManager fragmentManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? fragment.getChildFragmentManager() : fragment.getFragmentManager();
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
            tabAdapter = new NewsPagerAdapter(activity, fragmentManager, tabFactory);
        }
        List<NewsTabItem> tab = buildTabs();
        // The adapter is attached even when there are no tabs, so the pager never stays without
        // one.
        viewPager.setAdapter(tabAdapter);
        if (tab == null || tab.isEmpty()) {
            // no channel
            return;
        }
        viewPager.setOffscreenPageLimit(getOffscreenLimit(tab.size()));
        tabAdapter.setTabs(tab);
        tabAdapter.notifyDataSetChanged();
        // The starting page is the default category's index, unless a saved last_selected_item_pos
        // argument overrides it. currentPosition is then read back from the pager because
        // setCurrentItem clamps an out-of-range index: a saved 9 with 4 tabs lands on 3.
        currentPosition = findDefaultTabIndex();
        if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
            viewPager.setCurrentItem(getArguments().getInt("last_selected_item_pos"), false);
            currentPosition = viewPager.getCurrentItem();
        } else {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * Builds each page's fragment. The dislike check reports whether this tab fragment is visible
     * to the user. The arguments carry the page index and the tab's category, or "__all__" when
     * the tab has none.
     */
    private final NewsPagerAdapter.FragmentProvider tabFactory = new NewsPagerAdapter.FragmentProvider() {
        @Override
        public BaseFragment createFragment(boolean isPrimary, int position) {
            NewsOneTabFragment ret = new NewsOneTabFragment(params, true);
            ret.setDislikeHelper(new Condition() {
                @Override
                public boolean check() {
                    return isUserVisible();
                }
            });

            NewsPagerSlidingTab.TabInfo tabInfo = tabAdapter.getTabInfo(position);
            String category = "__all__";
            if (tabInfo != null && !TextUtils.isEmpty(tabInfo.getCategory())) {
                category = tabInfo.getCategory();
            }

            Bundle array = new Bundle();
            array.putString("key_category", category);
            array.putInt("key_tabs_index", position);
            // isPrimary chooses which of the child's two fragment objects receives the arguments.
            if (isPrimary) {
                ret.getFragment().setArguments(array);
            } else {
                ret.getFragment2().setArguments(array);
            }
            return ret;
        }
    };

    /**
     * Returns null, not an empty list, when there are no channels. Titles are matched to the
     * personal rec status: with 0 a REC_NAME channel shows as HOME_NAME, with 1 a HOME_NAME
     * channel shows as REC_NAME, and any other value keeps the channel's own title.
     */
    private List<NewsTabItem> buildTabs() {
        List<NewsTabItem> items = new ArrayList<>();
        if (channels.isEmpty()) {
            return null;
        }
        for (NewsChannelData channel : channels) {
            NewsTabItem item = new NewsTabItem(new NewsPagerSlidingTab.TabInfo(channel.getName(), channel.getCategory()));
            if (REC_NAME.contentEquals(item.getTabInfo().getTitle()) && SettingsManager.getInstance().getPersonalRecStatus() == 0) {
                item.getTabInfo().setTitle(HOME_NAME);
            }
            if (HOME_NAME.contentEquals(item.getTabInfo().getTitle()) && SettingsManager.getInstance().getPersonalRecStatus() == 1){
                item.getTabInfo().setTitle(REC_NAME);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Falls back to the first tab when the adapter is missing, when no category resolves, or when
     * the category is not among the tabs and the lookup returns a negative index.
     */
    private int findDefaultTabIndex() {
        String category = getCurrentCategory();
        if (category != null) {
            if (tabAdapter == null) {
                return 0;
            }
            int ret = getTabIndex(category);
            if (ret >= 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Resolution order: the explicit category if it is non-empty, then the category of the tab at
     * pendingIndex, then getDefaultCategory.
     */
    public String getCurrentCategory() {
        if (!TextUtils.isEmpty(category)) {
            return category;
        }

        if (pendingIndex >= 0) {
            return getCategoryAt(pendingIndex);
        }

        return getDefaultCategory();
    }

    public String getDefaultCategory() {
        return "";
    }

    public String getCategoryAt(int index) {
        return tabAdapter.getCategoryAt(index);
    }

    public int getTabIndex(String category) {
        return tabAdapter.indexOfCategory(category);
    }

    public void setParams(DPWidgetNewsParams params) {
        this.params = params;
    }

    /**
     * Uses the limit in params when it is positive, or else all pages, then clamps the result to
     * 1..pageSize. With 5 pages, a limit of 8 gives 5, 0 gives 5 and 2 gives 2.
     */
    private int getOffscreenLimit(int pageSize) {
        int limit = 1;
        if (params != null && params.mOffscreenPageLimit > 0) {
            limit = params.mOffscreenPageLimit;
        } else {
            limit = pageSize;
        }

        if (limit < 1) {
            limit = 1;
        }

        if (limit > pageSize) {
            limit = pageSize;
        }
        return limit;
    }

    /**
     * Does nothing when the host activity is missing or finishing; otherwise it refreshes only the
     * current page.
     */
    @Override
    public void refresh() {
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.refresh(currentPosition);
        }
    }

    /**
     * Uses the same activity guard as refresh, and scrolls only the current page.
     */
    @Override
    public void scrollToTop() {
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.scrollToTop(currentPosition);
        }
    }

    public NewsPresenterImpl newPresenter() {
        return new NewsPresenterImpl();
    }

    /**
     * Unsubscribes first so that no event touches the tabs after detach. It then calls
     * releaseInterstitial on the current page, but only when that page is a NewsOneTabFragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(mEventListener);
        if (tabAdapter != null && currentPosition >= 0) {
            BaseFragment child = tabAdapter.getFragmentAt(currentPosition);
            if (ZeusTransformUtils.instanceOf(child, NewsOneTabFragment.class)) {
                NewsOneTabFragment fragment = (NewsOneTabFragment) ZeusTransformUtils.preCheckCast(child, NewsOneTabFragment.class, "com.byted.dpsdkx");
                fragment.releaseInterstitial();
            }
        }
    }

    /**
     * Passes params.hashCode() to AdManager.release; this is the same key this fragment uses with
     * InsertTimerManager.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (params != null){
            AdManager.getInstance().release(params.hashCode());
        }
    }

    /**
     * Retitles the first tab titled REC_NAME or HOME_NAME: status 1 makes it REC_NAME and any
     * other value makes it HOME_NAME. Unlike buildTabs, statuses other than 0 and 1 are treated
     * here as HOME_NAME.
     */
    private final EventListener mEventListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // filter
            if (!ZeusTransformUtils.instanceOf(event, IndexedItem.class)) {
                return;
            }

            LG.d("PersonalRec", "personal rec has been changed, event received");
            if (tabAdapter == null) {
                return;
            }
            // find tab
            int index = -1;
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                NewsPagerSlidingTab.TabInfo tab = tabAdapter.getTabInfo(i);
                if (REC_NAME.contentEquals(tab.getTitle()) || HOME_NAME.contentEquals(tab.getTitle())) {
                    index = i;
                    break;
                }
            }
            // No tab carries either title, so there is nothing to rename.
            if (index < 0) {
                return;
            }
            int value = SettingsManager.getInstance().getPersonalRecStatus();
            LG.d("PersonalRec", "personal rec has been changed, event received, value = " + value);
            if (value == 1) {
                tabAdapter.getTabInfo(index).setTitle(REC_NAME);
            } else {
                tabAdapter.getTabInfo(index).setTitle(HOME_NAME);
            }
        }
    };
}
