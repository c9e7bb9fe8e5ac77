/*
 * Adapter-facing callbacks for one news tab, routing item events back to NewsOneTabFragment. A
 * dislike tap opens the label dialog when the feed uses round-corner style, the data is a FeedItem
 * with dislike labels and a host activity exists. Otherwise it removes the item directly when no
 * anchor view is given, or shows the anchored dislike popup. It also reports per-item display
 * progress, exposes the fragment's resumed flag as the active state and supplies the host
 * activity.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.dislike.DislikeWindowManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

class NewsItemListener implements NewsFeedAdapter.ItemListener {
    final NewsOneTabFragment fragment;

    NewsItemListener(NewsOneTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View anchor, Object data) {
        if (ZeusTransformUtils.instanceOf(data, FeedItem.class) && fragment.newsParams.mRoundCornerStyle) {
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
            if (activity != null && ((FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx")).hasDislikeLabels()) {
                // Only one label dialog is held on the fragment; an open one is dismissed before
                // the new one replaces it.
                if (fragment.dislikeDialog != null) {
                    fragment.dislikeDialog.dismiss();
                }
                fragment.dislikeDialog = DislikeLabelDialog.create(activity, (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx"), null);
                // The report callback keeps this listener, the data and the activity so a later
                // server result can remove the right item.
                fragment.dislikeDialog.setListener(new DislikeReportCallback(this, data, activity));
                fragment.dislikeDialog.show();
                return;
            }
        }
        // A null anchor leaves nothing to place the popup against, so the item is removed straight
        // away, without a toast or request.
        if (anchor == null) {
            fragment.newsAdapter.removeItem(data);
            return;
        }

        DislikeWindowManager.getInstance().show((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), anchor, new DislikeCallback(this, data));
    }

    @Override
    public boolean isActive() {
        // resumed is set in onVisible and cleared in onInvisible, so items see the tab as active
        // only while it is shown.
        return fragment.resumed;
    }

    @Override
    public void onItemProgress(FeedItem item, long seen, long duration) {
        if (fragment.eventReporter != null) {
            // The scene falls back to an empty string when newsParams is null; the reporter itself
            // may be null if logger setup failed.
            fragment.eventReporter.reportShow(item, seen, duration, fragment.newsParams == null ? "" : fragment.newsParams.mScene, fragment.hasBanner(), fragment.newsParams.mBannerFromGroupId);
        }
    }

    @Override
    public Activity getActivity() {
        return (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
    }
}
