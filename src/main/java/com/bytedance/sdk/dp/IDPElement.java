package com.bytedance.sdk.dp;

/**
 * A widget the host places itself, such as a card or a banner.
 */
public interface IDPElement {
}
