/*
 * reportShow resumes and reportExit pauses ImageLoader requests carrying the draw_video tag.
 */
package com.bytedance.sdk.dp.proguard.network2;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.InnerManager;

public final class DrawVideoTracker {
    public static void reportShow(Context context) {
        // A null context is replaced by the one held by InnerManager, so callers without a context
        // can still use these methods.
        if (context == null) {
            context = InnerManager.getContext();
        }
        ImageLoader image = ImageLoader.with(context);
        image.resumeTag((Object) "draw_video");
    }

    public static void reportExit(Context context) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        ImageLoader image = ImageLoader.with(context);
        image.pauseTag("draw_video");
    }
}
