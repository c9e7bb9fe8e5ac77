/*
 * Maps each widget request from the host to the SDK class that serves it. Each create method
 * builds a new fragment or provider on every call, gives it the host's params and returns it as
 * the widget. The load methods return nothing: each call makes a new loader or launcher, and the
 * result reaches the host only through its callback. searchProducts passes its JSON query straight
 * to the product search API.
 */
package com.bytedance.sdk.dp.impl;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.api.ProductSearchApi;
import com.bytedance.sdk.dp.proguard.banner.BannerLoader;
import com.bytedance.sdk.dp.proguard.drama.DramaDetailFragment;
import com.bytedance.sdk.dp.proguard.drama.DramaHomeFragment;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.grid.DPGridFragment;
import com.bytedance.sdk.dp.proguard.innerpush.PushLauncher;
import com.bytedance.sdk.dp.proguard.newsitem.NewsOneTabFragment;
import com.bytedance.sdk.dp.proguard.newsitem.NewsTabFragment;
import com.bytedance.sdk.dp.proguard.universal.UniversalCardLauncher;
import com.bytedance.sdk.dp.proguard.userprofile.UserProfileWidgetProvider;
import com.bytedance.sdk.dp.proguard.video.SingleCardLauncher;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardLoader;

import org.json.JSONObject;

/**
 * The widget factory that {@link com.bytedance.sdk.dp.DPSdk#factory()} hands out.
 */
public class DPWidgetFactoryImpl implements IDPWidgetFactory {

    @Override
    public IDPWidget createDraw(DPWidgetDrawParams params) {
        // The params are set after construction, unlike the drama home and one-tab news widgets,
        // which take them in the constructor.
        DrawFragment fragment = new DrawFragment();
        fragment.setDrawParams(params);
        return fragment;
    }

    @Override
    public IDPWidget createUserProfile(DPWidgetUserProfileParam params) {
        // The profile widget comes from a provider made for this call alone, not from a fragment
        // built here.
        return new UserProfileWidgetProvider().create(params);
    }

    @Override
    public IDPWidget createDramaHome(DPWidgetDramaHomeParams params) {
        return new DramaHomeFragment(params);
    }

    @Override
    public IDPWidget createDramaDetail(DPWidgetDramaDetailParams params) {
        DramaDetailFragment fragment = new DramaDetailFragment();
        // Passes null as the second setParams argument, so only the host's params are supplied.
        fragment.setParams(params, null);
        return fragment;
    }

    @Override
    public IDPWidget createGrid(DPWidgetGridParams params) {
        DPGridFragment fragment = new DPGridFragment();
        fragment.setGridParams(params);
        return fragment;
    }

    @Override
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        NewsTabFragment fragment = new NewsTabFragment();
        fragment.setParams(params);
        return fragment;
    }

    @Override
    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        // Takes the same params type as createNewsTabs but builds a different fragment, configured
        // through its constructor.
        return new NewsOneTabFragment(params);
    }

    @Override
    public void loadBanner(DPWidgetBannerParams params, Callback callback) {
        // No widget is returned; the banner reaches the host only through the callback.
        BannerLoader.create().loadBanner(params, callback);
    }

    @Override
    public void loadInnerPush(DPWidgetInnerPushParams params, Callback callback) {
        PushLauncher.newInstance().show(params, callback);
    }

    @Override
    public void loadVideoCard(DPWidgetVideoCardParams params, int cardStyle, Callback callback) {
        // cardStyle goes last here, after the callback, while the factory method takes it before
        // the callback.
        VideoCardLoader.newInstance().loadCard(params, callback, cardStyle);
    }

    @Override
    public void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, int cardStyle, Callback callback) {
        SingleCardLauncher.create().open(params, callback, cardStyle);
    }

    @Override
    public void loadUniversal(DPWidgetUniversalParams params, Callback callback) {
        UniversalCardLauncher.create().openCard(params, callback);
    }

    /**
     * A static call, so no object is created for each search.
     */
    @Override
    public void searchProducts(JSONObject params, IDPNativeCpsDataListener listener) {
        ProductSearchApi.searchProducts(params, listener);
    }
}
