/*
 * Closes streams while ignoring close failures.
 */
package com.bytedance.sdk.dp.utils;

import java.io.Closeable;

public class IOUtil {

    /**
     * Does nothing on null. Any Throwable from close(), Errors included, is swallowed.
     */
    public static void closeIOQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
