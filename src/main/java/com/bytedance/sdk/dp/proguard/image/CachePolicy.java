package com.bytedance.sdk.dp.proguard.image;

/**
 * How a request uses the memory cache: NO_CACHE skips the lookup, NO_STORE keeps the result out.
 */
public enum CachePolicy {

    NO_CACHE(1),
    NO_STORE(1 << 1);

    final int index;

    CachePolicy(int index) {
        this.index = index;
    }

    static boolean shouldReadFromMemoryCache(int policy) {
        return (policy & NO_CACHE.index) == 0;
    }

    static boolean shouldWriteToMemoryCache(int policy) {
        return (policy & NO_STORE.index) == 0;
    }
}
