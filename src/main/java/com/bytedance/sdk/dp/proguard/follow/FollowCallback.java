/*
 * Single-method callback that carries the integer result code of a follow or unfollow request.
 */
package com.bytedance.sdk.dp.proguard.follow;

/**
 * 关注与取关回调
 */
public interface FollowCallback {

    void onError(int code);

}
