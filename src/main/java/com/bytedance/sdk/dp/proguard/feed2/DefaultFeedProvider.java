/*
 * Provides a FeedProvider that reports itself disabled and does nothing on reset. Its createItem
 * passes the context through ZeusTransformUtils and then returns null.
 */
package com.bytedance.sdk.dp.proguard.feed2;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class DefaultFeedProvider implements FeedProvider {
    @Override
    public FeedView createItem(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void reset() {

    }
}
