/*
 * Reacts to the user picking a label in the dislike label dialog. It sends a dislike report for
 * the chosen feed item, tagged with the fragment's channel category, and passes the outcome to a
 * DislikeResultCallback that removes the item or shows an error toast.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.DislikeRequest;
import com.bytedance.sdk.dp.proguard.model.DislikeLabel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

class DislikeReportCallback implements DislikeLabelDialog.DislikeCallback {
    final NewsItemListener listener;
    final Object item;
    final Activity activity;

    DislikeReportCallback(NewsItemListener listener, Object item, Activity activity) {
        this.listener = listener;
        this.item = item;
        // The activity is kept so the result callback can show toasts and read resources from it
        // once the request finishes.
        this.activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
    }

    @Override
    public void onLabelClick(DislikeLabel label) {
        // The item must be a FeedItem here; group id and item id are sent as decimal strings, so a
        // group id of 42 becomes "42".
        DislikeRequest.sendDislike(listener.fragment.newsParams.mChannelCategory, String.valueOf(((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getGroupId()), String.valueOf(((FeedItem) ZeusTransformUtils.preCheckCast(item, FeedItem.class, "com.byted.dpsdkx")).getItemId()), label, new DislikeResultCallback(this));
    }
}
