/*
 * Base item holder for draw feed entries in which every hook is an empty default, so subclasses
 * override only the progress, visibility, lifecycle and comment events they handle. isDisabled
 * reports false unless overridden.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.BaseViewAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdData;

abstract class BaseDrawHolder<DT> extends BaseViewAdapter.ItemHolder<DT> {

    public void onProgress(long curPosition, int percent) {

    }

    /**
     * Both arguments pass through the ZeusTransformUtils wrapper, but the base keeps neither of
     * them, so a subclass that needs the activity or the callback must override this method.
     */
    public void bindActivity(Activity activity, AdData.AdActionCallback callback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        callback = (AdData.AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdData.AdActionCallback.class, "com.byted.dpsdkx");
    }

    /**
     * By default a holder is never disabled.
     */
    public boolean isDisabled() {
        return false;
    }

    /**
     * 是否可见
     */
    public void setVisible(boolean visible) {
    }

    public void setUserVisible(boolean visible) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    /**
     * The comment count of groupId changed (a comment was added or deleted elsewhere).
     */
    public void onCommentUpdate(long groupId, int count) {
    }

    public void onLiveIconClick() {
    }

    /**
     * Shows or hides the tip that the followed authors have no more videos.
     */
    public void showFollowEmptyTip(boolean show) {
    }
}
