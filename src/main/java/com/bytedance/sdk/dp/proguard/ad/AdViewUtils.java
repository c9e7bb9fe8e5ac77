package com.bytedance.sdk.dp.proguard.ad;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fits ad views into the frames that host them.
 */
public class AdViewUtils {

    /**
     * Centres each child of the frame; a child without frame layout params gets wrap-size ones.
     */
    public static void adjustAdView(FrameLayout frame) {
        if (frame == null) {
            return;
        }
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            FrameLayout.LayoutParams frameParams = params instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) params
                    : new FrameLayout.LayoutParams(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width,
                    params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
            frameParams.gravity = Gravity.CENTER;
            child.setLayoutParams(frameParams);
        }
    }
}
