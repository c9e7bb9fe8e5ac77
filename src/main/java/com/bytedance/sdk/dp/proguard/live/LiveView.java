/*
 * Contract for a live view that exposes its View, loads data with a ResultCallback, takes a URL,
 * plays, and releases.
 */
package com.bytedance.sdk.dp.proguard.live;

import android.view.View;

public interface LiveView {
    View getView();

    void loadData(ResultCallback<Void> callback);

    void setUrl(String url);

    void play();

    void release();
}
