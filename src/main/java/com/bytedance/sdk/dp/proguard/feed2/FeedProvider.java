/*
 * Contract for building feed item views, reporting whether the feed is enabled, and resetting the
 * provider.
 */
package com.bytedance.sdk.dp.proguard.feed2;

import android.content.Context;

public interface FeedProvider {
    FeedView createItem(Context context);

    boolean isEnabled();

    void reset();
}
