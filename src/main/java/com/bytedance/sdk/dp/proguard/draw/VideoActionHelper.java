package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.common.LikeStateManager;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.event.FeedItemState;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.response.ActionResponse;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NetworkUtils;

/**
 * Likes and unlikes feed items optimistically. doAction() marks the group id pending in
 * LikeStateManager, records the new liked state and posts a FeedItemState event before the request
 * is sent. The request callback clears the pending mark. On failure it also restores the old liked
 * state, shows a toast and posts a rollback event. While an id is pending, further actions on it
 * are dropped, so likes and unlikes on one item never overlap. tryAction() is a separate network
 * pre-check for callers.
 */
public class VideoActionHelper {

    public static void like(FeedItem itemData, String scene) {
        doAction(true, itemData, scene);
    }

    public static void dislike(FeedItem itemData, String scene) {
        doAction(false, itemData, scene);
    }

    /**
     * Reports LikeStateManager's liked state for the id, not its pending mark.
     */
    public static boolean isLikeBusy(long timestamp) {
        return LikeStateManager.getInstance().isLiked(timestamp);
    }

    /**
     * Reports the pending mark, which doAction() uses to ignore repeat taps while a request is in
     * flight.
     */
    public static boolean isDislikeBusy(long timestamp) {
        return LikeStateManager.getInstance().isPending(timestamp);
    }

    private static void doAction(boolean isLike, final FeedItem itemData, String scene) {
        // Null items and group ids of zero or less are ignored without feedback.
        if (itemData != null && itemData.getGroupId() > 0) {
            if (isDislikeBusy(itemData.getGroupId())) {
                return;
            }
            // The pending mark is set before the request, so a second tap, whether like or unlike,
            // is dropped by the busy check above until a callback removes it.
            LikeStateManager.getInstance().addPending(itemData.getGroupId());
            if (isLike) {
                LikeStateManager.getInstance().setLiked(itemData.getGroupId());
            } else {
                LikeStateManager.getInstance().setUnliked(itemData.getGroupId());
            }

            // The event carries the group id as timestamp, the new liked state as visibility and
            // the current like count as position. For a like on an item counting 10, position is
            // 10, and a failed request then posts 9.
            new FeedItemState(itemData)
                .setTimestamp(itemData.getGroupId())
                .setVisible(isLike)
                .setPosition(itemData.getLikeCount())
                .post();

            if (isLike) {
                StreamRequests.getInstance().markRead(scene, itemData.getGroupId(), new ResponseCallback<ActionResponse>() {
                    @Override
                    public void onSuccess(ActionResponse response) {
                        LikeStateManager.getInstance().removePending(itemData.getGroupId());
                    }

                    @Override
                    public void onFailure(int code, String msg, ActionResponse response) {
                        // Pending is removed first, so the user can retry right after the error
                        // toast.
                        LikeStateManager.getInstance().removePending(itemData.getGroupId());
                        LikeStateManager.getInstance().setUnliked(itemData.getGroupId());
                        showActionError(null, true);
                        // Roll back the optimistic state
                        new FeedItemState(itemData)
                            .setTimestamp(itemData.getGroupId())
                            .setVisible(false)
                            .setPosition(itemData.getLikeCount() - 1)
                            .post();
                    }
                });
            } else {
                // Unlike uses unmarkRead. On failure it restores the liked state and posts count +
                // 1, for example 11 for an item counting 10.
                StreamRequests.getInstance()
                    .unmarkRead(scene, itemData.getGroupId(), new ResponseCallback<ActionResponse>() {
                    @Override
                    public void onSuccess(ActionResponse response) {
                        LikeStateManager.getInstance().removePending(itemData.getGroupId());
                    }

                    @Override
                    public void onFailure(int code, String msg, ActionResponse response) {
                        LikeStateManager.getInstance().removePending(itemData.getGroupId());
                        LikeStateManager.getInstance().setLiked(itemData.getGroupId());
                        showActionError(null, false);
                        // Roll back the optimistic state
                        new FeedItemState(itemData)
                            .setTimestamp(itemData.getGroupId())
                            .setVisible(true)
                            .setPosition(itemData.getLikeCount() + 1)
                            .post();
                    }
                });
            }
        }
    }

    // Returns true when there is no network and an error toast was shown
    public static boolean tryAction(Context context, boolean isLike) {
        // Network state is checked with the application context. The passed context is used only
        // for the toast.
        if (NetworkUtils.isActive(InnerManager.getContext())) {
            return false;
        } else {
            showActionError(context, isLike);
            return true;
        }
    }

    private static void showActionError(Context context, boolean isLike) {
        // Callbacks pass null here, so failures after a request always toast through the
        // application context. The message reads "operation failed, please retry".
        context = context == null ? InnerManager.getContext() : context;
        ToastUtils.show(context, "操作失败，请重试");
    }
}
