/*
 * Contract for one feed item that exposes its View, a listener, string content or a URL to load,
 * and whether it is shown.
 */
package com.bytedance.sdk.dp.proguard.feed2;

import android.view.View;

public interface FeedView {

    View getView();

    void setListener(Listener listener);

    void setContent(String dpd);

    void loadUrl(String url);

    boolean isShown();

    interface Listener {
    }
}
