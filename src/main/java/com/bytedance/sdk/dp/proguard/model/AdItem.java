package com.bytedance.sdk.dp.proguard.model;

/**
 * A feed entry that stands for an ad; only its type is read.
 */
public class AdItem {
}
