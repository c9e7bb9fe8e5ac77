package com.bytedance.sdk.dp.proguard.viewutil;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is on screen now.
 */
public class VisibilityChecker {

    /**
     * True when the view is attached, shown and has a visible part on screen.
     */
    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
