/*
 * Forwards every click to the subclass's onViewClick with the same view and adds nothing in
 * between.
 */
package com.bytedance.sdk.dp.proguard.listener;

import android.view.View;

/**
 * Click listener whose hook is onViewClick.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
