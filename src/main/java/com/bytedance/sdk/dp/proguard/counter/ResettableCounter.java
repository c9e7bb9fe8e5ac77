/*
 * Counter that also supports reset and reading its current value.
 */
package com.bytedance.sdk.dp.proguard.counter;

public interface ResettableCounter extends Counter {
    void reset();
    int current();
}
