/*
 * Adapts a BaseNativeData to DPBanner.BannerItem so that a banner can get the FeedItem it wraps.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.Reflector;

public class FeedBannerItem implements DPBanner.BannerItem<FeedItem> {

    /**
     * The feed is not copied; getFeed reads it from this object on each call.
     */
    public BaseNativeData nativeData;

    public FeedBannerItem(BaseNativeData data) {
        this.nativeData = data;
    }

    @Override
    public FeedItem getFeed() {
        // the feed is held in a non-public field of the native data
        try {
            // The field is resolved on BaseNativeData itself using this class's loader. A
            // reflection failure prints the stack trace and returns null.
            return (FeedItem) ZeusTransformUtils.preCheckCast(Reflector
                    .on("com.bytedance.sdk.dp.core.business.bunative.BaseNativeData", true, getClass().getClassLoader())
                    .field("mFeed").get(nativeData), FeedItem.class, "com.byted.dpsdkx");
        } catch (Reflector.DPReflectedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
