/*
 * Entry point for inner push. Each show call wraps the callback, builds a new InnerPushPresenter
 * with the given params and a fixed category, and starts loading cards into the callback.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * @Description 视频推送入口
 */
public class PushLauncher {

    /**
     * Instances come only from newInstance.
     */
    private PushLauncher() {
    }

    public static PushLauncher newInstance() {
        return new PushLauncher();
    }

    public void show(DPWidgetInnerPushParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        InnerPushPresenter presenter = new InnerPushPresenter();
        presenter.setParams(params, "open_sv_daoliu_card");
        presenter.loadCards(callback);
    }
}
