package com.bytedance.sdk.dp.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The SDK's folder in the app's cache dir, made when missing.
     */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "dpsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
