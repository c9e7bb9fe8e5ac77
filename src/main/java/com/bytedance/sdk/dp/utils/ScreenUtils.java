package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 * Screen sizes and dp/sp/px conversions. Conversions use the SDK context's display metrics, or
 * the system ones before the SDK is started.
 */
public class ScreenUtils {

    private static DisplayMetrics getMetrics(Context context) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounded to the nearest pixel: 24.5 dp at density 3 gives 74.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getMetrics(null).density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / getMetrics(null).density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * getMetrics(null).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * The status bar height from the system dimension, 0 when the system has none.
     */
    public static int getBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Grows the view's touch area by the given pixels on each side, through its parent's touch
     * delegate, once the view has been laid out.
     */
    public static void expandTouchArea(final View view, final int px) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= px;
                rect.top -= px;
                rect.right += px;
                rect.bottom += px;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Sets the view's width and height to the same size in pixels.
     */
    public static void setViewSize(View view, int px) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(px, px);
        }
        params.width = px;
        params.height = px;
        view.setLayoutParams(params);
    }

    /**
     * Clips the view to a rounded rectangle with the radius in pixels.
     */
    public static void setViewRadius(View view, final int radiusPx) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        view.setClipToOutline(true);
    }
}
