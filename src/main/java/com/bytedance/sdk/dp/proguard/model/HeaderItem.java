package com.bytedance.sdk.dp.proguard.model;

/**
 * The leading entry of a video card strip.
 */
public class HeaderItem {
}
