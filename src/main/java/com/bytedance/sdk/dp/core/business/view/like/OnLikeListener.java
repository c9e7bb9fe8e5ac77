package com.bytedance.sdk.dp.core.business.view.like;

public interface OnLikeListener {

    /**
     * Asked before each tap changes the state; false leaves the button as it is.
     */
    boolean canLike(DPLikeButton button);

    void onLike(DPLikeButton button);

    void onUnlike(DPLikeButton button);
}
