/*
 * Sizes and places the video view. setVideoSize stores the video dimensions, which measure and
 * applyGravity read together with the screen size from ScreenUtils. measure returns a width and
 * height that keep the video's aspect ratio and may exceed the space, so the view is cropped, and
 * applyGravity picks where that view sits in a FrameLayout. isFullScreenDevice changes the outcome
 * in both.
 */
package com.bytedance.sdk.dp.proguard.video2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.draw.DrawFragment;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * Computes the video view size and gravity from the video size and the screen size.
 */
public class MeasureHelper {
    /**
     * Zero until setVideoSize is called; while either side is not positive, measure and the
     * full-screen gravity rule skip their aspect-ratio logic.
     */
    private int videoWidth;
    private int videoHeight;

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public ViewGroup.LayoutParams applyGravity(ViewGroup.LayoutParams layoutParams) {
        // Null params, and params that are not FrameLayout.LayoutParams, come back unchanged.
        if (layoutParams == null) {
            return layoutParams;
        }
        if (ZeusTransformUtils.instanceOf(layoutParams, FrameLayout.LayoutParams.class)) {
            int screenWidth = ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
            int screenHeight = ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
            float screenRatio = (float) screenHeight / Float.valueOf(screenWidth);
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) ZeusTransformUtils.preCheckCast(layoutParams, FrameLayout.LayoutParams.class, "com.byted.dpsdkx");
            layoutParams = flParams;
            flParams.gravity = Gravity.CENTER;
            // On screens at least twice as tall as wide, a portrait video sits at the bottom
            // center.
            if (screenRatio >= 2) {
                if (videoWidth < videoHeight) {
                    flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
            }
            if (isFullScreenDevice()) {
                if(videoWidth > 0 && videoHeight > 0) {
                    // Scales the video to the screen width: a 1080x2340 screen with 720x1280 video
                    // gives 1080*1280/720 = 1920, under 2340, so centered; taller pins to the top.
                    if(screenWidth * videoHeight / videoWidth < screenHeight) {
                        flParams.gravity = Gravity.CENTER;
                    }else {
                        flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    }
                }

            }
        }
        return layoutParams;
    }

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the video size for an unspecified spec and the spec size
        // otherwise.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        int screenWidth = ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        int screenHeight = ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        float screenRatio = (float) screenHeight / Float.valueOf(screenWidth);

        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth >= videoHeight) { // 横屏视频
                LG.d("MeasureHelper", "videoWidth>videoHeight: " + videoWidth + "," + videoHeight);
                // A landscape screen fits the height and derives the width from the video ratio.
                if (screenRatio < 1) { // 横屏高度适配
                    width = Float.valueOf(Float.valueOf(height) / videoHeight * videoWidth).intValue();
                } else { // 横屏宽度适配
                    // Fits the width: width 1080 with a 1920x1080 video gives 1080/1920*1080 =
                    // 607.5, truncated to 607.
                    height = Float.valueOf(Float.valueOf(width) / videoWidth * videoHeight).intValue();
                }
            } else if (screenRatio < 2 || !SettingsManager.getInstance().isTallScreenFitEnabled()) {
                LG.d("MeasureHelper", "screen<2: " + screenWidth + "," + screenHeight);

                if (screenRatio < 1) {
                    width = Float.valueOf(Float.valueOf(height) / videoHeight * videoWidth).intValue();
                } else {
                    // 1080x1920 space, 720x1280 video: newHeight = 1079*1280/720 - 1 = 1917; off
                    // full-screen devices width becomes 1079*1920/1917 = 1080.
                    int newHeight = (width - 1) * videoHeight / videoWidth - 1;
                    if (newHeight < height && !isFullScreenDevice()) { // 宽度适配
                        width = ((width - 1) * height) / (newHeight);
                    } else { // 高度适配
                        height = newHeight;
                        width -= 1;
                    }
                }

            } else if (screenRatio >= 2) {
                // Subtracts getBarHeight and one pixel, then widens to fill the height: 1080x2340,
                // bar 100 gives 1079x2240, newHeight 1917, width 1079*2240/1917 = 1260.
                int bar = ScreenUtils.getBarHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
                LG.d("MeasureHelper", "screen>=2: " + screenWidth + "," + screenHeight + ", bar: " + bar);
                width -= 1;
                height -= bar;
                int newHeight = videoHeight * width / videoWidth - 1;
                if (newHeight < height) { // 宽度适配
                    width = (width * height) / newHeight;
                } else { // 高度适配
                    height = newHeight;
                }
            }
        }

        return new int[]{width, height};
    }

    /**
     * True if DeviceUtils reports full screen or DrawFragment's recorded size is exactly 1080 by
     * 1920.
     */
    public static boolean isFullScreenDevice() {
        int screenWidth = DrawFragment.screenWidth;
        int screenHeight = DrawFragment.screenHeight;
        return DeviceUtils.isFullScreen() || (screenHeight == 1920 && screenWidth == 1080);
    }

}
