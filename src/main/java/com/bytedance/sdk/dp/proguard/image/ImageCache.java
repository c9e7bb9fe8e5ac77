package com.bytedance.sdk.dp.proguard.image;

/**
 * The size of the image memory cache, in bytes; the host may set it at start.
 */
public class ImageCache {

    private static final int DEFAULT_SIZE = 16 * 1024 * 1024;

    private static volatile int sMaxSize = DEFAULT_SIZE;

    public static void setMaxSize(int size) {
        sMaxSize = size > 0 ? size : DEFAULT_SIZE;
    }

    static int getMaxSize() {
        return sMaxSize;
    }
}
