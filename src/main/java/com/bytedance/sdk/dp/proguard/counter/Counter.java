/*
 * Contract for a counter whose two calls step it up or down, each returning an int.
 */
package com.bytedance.sdk.dp.proguard.counter;

public interface Counter {
    int increment();
    int decrement();
}
