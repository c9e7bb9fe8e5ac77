package com.bytedance.sdk.dp.utils;

public class Utils {

    /**
     * Whether this build is packaged by the plug-in framework; it is built as a plain library.
     */
    public static final boolean IS_P = false;
}
