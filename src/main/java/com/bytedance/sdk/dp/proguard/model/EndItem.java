package com.bytedance.sdk.dp.proguard.model;

/**
 * The trailing entry of a video card strip: the pull-to-open-more cell.
 */
public class EndItem {
}
