/*
 * Keeps one process-wide instance that holds the popup currently shown. show closes any earlier
 * popup, builds a new PopupWindow around a DPDislikeRelativeLayout, records it and shows it under
 * the anchor.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows the dislike popup below an anchor; one popup at a time.
 */
public class DislikeWindowManager {

    private static final DislikeWindowManager INSTANCE = new DislikeWindowManager();

    private PopupWindow mWindow;

    private DislikeWindowManager() {
    }

    public static DislikeWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, View anchor, DPDislikeRelativeLayout.DislikeRelativeCallback callback) {
        // Nothing is shown when the anchor is missing or the activity is null or finishing.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        // Closing the earlier popup first keeps only one on screen.
        dismiss();
        final PopupWindow window = new PopupWindow(activity);
        window.setContentView(new DPDislikeRelativeLayout(activity, callback, new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        }));
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismissal of an older window must not clear the reference to a newer one, so
                // only the current window resets the field.
                if (mWindow == window) {
                    mWindow = null;
                }
            }
        });
        mWindow = window;
        window.showAsDropDown(anchor);
    }

    private void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        mWindow = null;
    }
}
