package com.bytedance.sdk.dp;

/**
 * The user behind an element, as the host sees it.
 */
public interface IDPUserProfile {
}
