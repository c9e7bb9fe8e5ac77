package com.bytedance.sdk.dp.proguard.model;

import android.view.View;

/**
 * The host's own view shown on top of the news feed.
 */
public class StickItem {

    public final View stickView;

    public StickItem(View stickView) {
        this.stickView = stickView;
    }
}
