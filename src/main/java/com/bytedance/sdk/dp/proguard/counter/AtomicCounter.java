/*
 * Thread-safe Counter backed by an AtomicInteger; increment and decrement return the value before
 * the change, so a new counter's first increment returns 0.
 */
package com.bytedance.sdk.dp.proguard.counter;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounter implements Counter {
    private AtomicInteger value;

    public AtomicCounter(int initialValue) {
        value = new AtomicInteger(initialValue);
    }

    public AtomicCounter() {
        this(0);
    }

    @Override
    public int increment() {
        return value.getAndIncrement();
    }

    @Override
    public int decrement() {
        return value.getAndDecrement();
    }
}
