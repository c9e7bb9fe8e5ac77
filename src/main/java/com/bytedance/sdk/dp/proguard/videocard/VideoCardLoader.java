/*
 * Prepares ad slots and a VideoCardPresenter for a video card widget. loadCard resolves a scene
 * key and lets the presenter load cards itself. loadCardList takes a given scene key and feed list
 * and passes them in. Both paths run setupAdRequest after cardParams and sceneKey are set, because
 * the slots copy the category and widget hash from them. The main slot is registered and
 * preloaded, while the inner slot is only registered. A null cardParams falls back to empty ids,
 * the empty scene and hash 0.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.analytics.ExposureTracker;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public final class VideoCardLoader {
    private DPWidgetVideoCardParams cardParams;
    private VideoCardPresenter cardModel;
    private String sceneKey;
    private AdSlot adRequest;
    private AdSlot innerAdRequest;

    private VideoCardLoader() {
    }

    public static VideoCardLoader newInstance() {
        return new VideoCardLoader();
    }

    public void loadCard(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback listener, int cardType) {
        IDPWidgetFactory.Callback listener2 = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(listener, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        this.cardParams = params;
        String paramSceneKey = params == null ? "" : params.mScene;
        // SceneUtils maps the caller's scene to a category. An empty result falls back to the
        // fixed default key.
        String sceneKey = SceneUtils.getCategory(paramSceneKey);
        if (!TextUtils.isEmpty(sceneKey)) {
            this.sceneKey = sceneKey;
        } else {
            this.sceneKey = "open_sv_daoliu_card";
        }
        setupAdRequest(cardType);
        // This presenter is local and not kept in cardModel, unlike the one created by
        // loadCardList.
        VideoCardPresenter cardPresenter = new VideoCardPresenter();
        cardPresenter.setCardParams(this.cardParams);
        cardPresenter.setAdModels(this.adRequest, this.innerAdRequest);
        cardPresenter.setPageId(this.sceneKey);
        cardPresenter.loadCards(listener2, cardType);
    }

    public void loadCardList(String sceneKey, DPWidgetVideoCardParams params, IDPWidgetFactory.Callback listener, List<FeedItem> list, int cardType, ExposureTracker.ExposureListener trackListener) {
        IDPWidgetFactory.Callback listener2 = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(listener, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        List list2 = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class, "com.byted.dpsdkx");
        this.cardParams = params;
        // The given sceneKey is used as is, without the category lookup done in loadCard.
        this.sceneKey = sceneKey;
        setupAdRequest(cardType);
        this.cardModel = new VideoCardPresenter();
        this.cardModel.setCardParams(this.cardParams);
        this.cardModel.setAdModels(this.adRequest, this.innerAdRequest);
        this.cardModel.setPageId(this.sceneKey);
        this.cardModel.setCards(list2, listener2, cardType, trackListener);
    }

    private void setupAdRequest(int type) {
        String adCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardAdCodeId;
        // The width and height helpers also overwrite AdItemProvider's shared static type when the
        // type is nonzero, so this call sets the type later ad cells use. The widget hash is
        // cardParams.hashCode(), the same key VideoCardWidget.destroy releases.
        this.adRequest = AdSlot.obtain(this.cardParams != null ? this.cardParams.mScene : "").setCodeId(adCodeId).setExtras((Map) null).setCategory(this.sceneKey).setWidgetHash(this.cardParams == null ? 0 : this.cardParams.hashCode()).setWidth(AdItemProvider.getAdWidth(type, this.cardParams == null ? 0 : this.cardParams.mCardHeight)).setHeight(AdItemProvider.getAdHeight(type, this.cardParams == null ? 0 : this.cardParams.mCardHeight));
        AdManager.getInstance().register(2, this.adRequest, this.cardParams != null ? this.cardParams.mAdListener : null);
        // Preloading starts fetching before any ad cell binds, so AdItemProvider.bind may find an
        // ad ready.
        AdManager.getInstance().preload(this.adRequest, 0);
        setupInnerAdRequest();
    }

    private void setupInnerAdRequest() {
        int slotType;
        String innerAdCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardInnerAdCodeId;
        String nativeAdCodeId = this.cardParams == null ? "" : this.cardParams.mVideoCardInnerNativeAdCodeId;
        // With both inner ids set, the native code id is used with slot type 4
        if (!TextUtils.isEmpty(innerAdCodeId) && !TextUtils.isEmpty(nativeAdCodeId)) {
            slotType = 4;
            innerAdCodeId = nativeAdCodeId;
        } else {
            // Otherwise the inner id is kept with slot type 1, even when it is empty.
            slotType = 1;
        }
        int hashCode = this.cardParams != null ? this.cardParams.hashCode() : 0;
        // Width is the full screen width and height the full screen height, both converted to dp.
        this.innerAdRequest = AdSlot.obtain(this.cardParams != null ? this.cardParams.mScene : "").setCodeId(innerAdCodeId).setExtras((Map) null).setWidgetHash(hashCode).setCategory(this.sceneKey).setWidth(ScreenUtils.px2dp(ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))).setHeight(ScreenUtils.px2dp(ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))));
        // Registered but not preloaded here, unlike the main slot.
        AdManager.getInstance().register(slotType, this.innerAdRequest, this.cardParams != null ? this.cardParams.mAdListener : null);
    }
}
