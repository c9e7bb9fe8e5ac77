/*
 * Starts loading a single video card. open derives a source category from the params' scene,
 * falling back to a fixed default when that comes back empty. It then hands style, params and
 * source to a fresh VideoSingleCardPresenter and starts its load with the wrapped callback;
 * instances come only from create.
 */
package com.bytedance.sdk.dp.proguard.video;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.scene.SceneUtils;

public class SingleCardLauncher {

    private String source;

    private SingleCardLauncher() {

    }

    public static SingleCardLauncher create() {
        return new SingleCardLauncher();
    }

    public void open(DPWidgetVideoSingleCardParams cardParams, IDPWidgetFactory.Callback callback, int cardStyle) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class, "com.byted.dpsdkx");
        // Null params are treated as an empty scene, so the category lookup always gets a string.
        source = SceneUtils.getCategory(cardParams == null ? "" : cardParams.mScene);
        // TextUtils.isEmpty covers both a null and an empty category, and either one selects the
        // default source.
        if (TextUtils.isEmpty(source)) {
            source = "open_sv_daoliu_card";
        }
        // Each open call uses its own presenter, so repeated opens load independently.
        VideoSingleCardPresenter presenter = new VideoSingleCardPresenter();
        presenter.setup(cardStyle, cardParams, source);
        presenter.load(callback);
    }
}
