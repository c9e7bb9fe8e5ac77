/*
 * reportShow resumes and reportExit pauses ImageLoader requests tagged home_page.
 */
package com.bytedance.sdk.dp.proguard.network2;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.InnerManager;

public class HomePageTracker {
    public static void reportShow(Context context) {
        // A null argument is swapped for the InnerManager context, so callers without a context
        // can still use these methods.
        if (context == null) {
            context = InnerManager.getContext();
        }
        ImageLoader image = ImageLoader.with(context);
        image.resumeTag((Object) "home_page");
    }

    public static void reportExit(Context context) {
        if (context == null) {
            context = InnerManager.getContext();
        }
        ImageLoader image = ImageLoader.with(context);
        image.pauseTag("home_page");
    }
}
