/*
 * Creates a VodViewImpl as the VodView, first passing the given Context through ZeusTransformUtils
 * wrapping.
 */
package com.bytedance.sdk.dp.proguard.video2;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.vod.VodView;

public class VodViewCreator {
    public static VodView create(Context context) {
        Context context_proxy = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        return new VodViewImpl(context_proxy);
    }
}
