package com.bytedance.sdk.dp.core.business.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within 500 ms of the last accepted one.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < INTERVAL_MS) {
            return;
        }
        mLastClickTime = now;
        onSafeClick();
    }

    public void onSafeClick() {
    }
}
