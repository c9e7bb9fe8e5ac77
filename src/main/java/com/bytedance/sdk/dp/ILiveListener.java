package com.bytedance.sdk.dp;

/**
 * The host's listener on the live component.
 */
public interface ILiveListener {
}
