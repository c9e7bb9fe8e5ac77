/*
 * Public entry point for loading a banner. Each call wraps the caller's callback, creates a fresh
 * BannerPresenter tagged with a fixed source, and starts its load, so the presenter's in-flight
 * guard never spans two calls.
 */
package com.bytedance.sdk.dp.proguard.banner;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class BannerLoader {

    /**
     * 请使用create创建BannerLoader对象
     */
    private BannerLoader() {
    }

    public static BannerLoader create() {
        return new BannerLoader();
    }

    public void loadBanner(DPWidgetBannerParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback,
                IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        BannerPresenter presenter = new BannerPresenter();
        // The source becomes both the request category and the category handed to the resulting
        // BannerCard.
        presenter.setParams(params, "open_sv_daoliu_card");
        presenter.load(callback);
    }
}
