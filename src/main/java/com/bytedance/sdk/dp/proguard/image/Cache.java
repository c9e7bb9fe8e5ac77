package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The loader's memory cache of decoded bitmaps, keyed by Request.key(); sizes are in bytes.
 */
interface Cache {

    Bitmap get(String key);

    void set(String key, Bitmap bitmap);

    int size();

    int maxSize();

    /**
     * Least recently used bitmaps are dropped first once the byte size passes the limit.
     */
    class Memory implements Cache {

        private final LruCache<String, Bitmap> mCache;

        Memory(int maxBytes) {
            mCache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return Utils.getBitmapBytes(value);
                }
            };
        }

        @Override
        public Bitmap get(String key) {
            return mCache.get(key);
        }

        @Override
        public void set(String key, Bitmap bitmap) {
            mCache.put(key, bitmap);
        }

        @Override
        public int size() {
            return mCache.size();
        }

        @Override
        public int maxSize() {
            return mCache.maxSize();
        }
    }
}
