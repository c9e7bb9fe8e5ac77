/*
 * Entry point that builds a UniversalWidget for a fixed card type and starts its load at once; on
 * success the widget itself is what the callback receives.
 */
package com.bytedance.sdk.dp.proguard.universal;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public class UniversalCardLauncher {

    private UniversalCardLauncher(){

    }

    /**
     * Each call returns a new launcher, which holds no state.
     */
    public static UniversalCardLauncher create(){
        return new UniversalCardLauncher();
    }

    public void openCard(DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback) {
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class,"com.byted.dpsdkx");

        UniversalWidget interfaceWidget = new UniversalWidget("open_sv_daoliu_card",params,callback);
        // Nothing is returned here; the result comes only through the callback.
        interfaceWidget.start2();
    }

}
