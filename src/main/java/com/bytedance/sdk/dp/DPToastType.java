package com.bytedance.sdk.dp;

/**
 * What a toast of the SDK tells about.
 */
public enum DPToastType {
    NETWORK_ERROR
}
