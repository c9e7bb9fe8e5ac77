package com.bytedance.sdk.dp.proguard.model;

/**
 * A feed entry that holds the place of an ad until one is shown there; only its type is read.
 */
public class AdPlaceholderItem {
}
