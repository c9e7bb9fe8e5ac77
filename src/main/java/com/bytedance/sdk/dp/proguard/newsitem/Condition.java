package com.bytedance.sdk.dp.proguard.newsitem;

/**
 * A check a tab page asks its host, e.g. whether the host is visible.
 */
interface Condition {

    boolean check();
}
