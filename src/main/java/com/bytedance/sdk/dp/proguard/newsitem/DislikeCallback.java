/*
 * Handles confirmation from the inline dislike popup. When call() fires, the disliked object is
 * removed from the owning fragment's news adapter and a dislike toast is shown from the SDK
 * context's string resource, with no request sent.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.content.Context;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.utils.InnerManager;

class DislikeCallback implements DPDislikeRelativeLayout.DislikeRelativeCallback {
    final NewsItemListener listener;
    final Object item;

    DislikeCallback(NewsItemListener listener, Object item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void call() {
        // The adapter is reached through the listener's fragment, so it must already exist;
        // removeItem gets the same object that was handed to the popup.
        listener.fragment.newsAdapter.removeItem(item);
        // The context is wrapped and cast twice, once as the toast's context and once to read the
        // string resource.
        ToastUtils.show((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.getResources((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_dislike_toast, "string", "ttdp_dislike_toast")));
    }
}
