/*
 * Static helpers that size grid cells: item width comes from the available width, a dp gap and a
 * column count, and height comes from that width and a width/height ratio.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.view.ViewGroup;

import com.bytedance.sdk.dp.utils.ScreenUtils;

public class GridLayoutUtils {
    public static ViewGroup.LayoutParams applyLayoutParams(ViewGroup.LayoutParams lp, int spanWidth, int margin, int spanCount, float ratio) {
        // Params are left unchanged when lp is null or the width is not positive. A span count of
        // 0 keeps the full width, and a ratio of 0 gives WRAP_CONTENT height.
        if (lp != null && spanWidth > 0) {
            lp.width = spanCount != 0 ? calcItemWidth(spanWidth, margin, spanCount) : spanWidth;
            lp.height = ratio == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : calcSizeByRatio(lp.width, ratio);
        }
        return lp;
    }

    public static int calcItemWidth(int spanWidth, int margin, int spanCount) {
        // Subtracts one dp gap between each pair of columns; e.g. 1080 px, 10dp at density 3 and 2
        // columns give (1080 - 30) / 2 = 525.
        return (spanWidth - ScreenUtils.dp2px(margin) * (spanCount - 1)) / spanCount;
    }

    public static int calcSizeByRatio(int contentSize, float ratio) {
        // Divides width by the ratio and truncates; e.g. 525 / 0.5625 = 933.
        return (int) (contentSize / ratio);
    }

}
