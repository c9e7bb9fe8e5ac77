/*
 * Wraps an array as a fixed-size List that writes through to it.
 */
package com.bytedance.sdk.dp.proguard.collect;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> toList(T[] array) {
        return Arrays.asList(array);
    }
}
