/*
 * Collects image cache and size statistics on a dedicated background thread. Callers on any thread
 * post messages through the handler, StatsHandler applies them to the counters on the stats
 * thread, and snapshot copies the counters together with the cache's current and maximum size and
 * a timestamp. Message codes are 0 hit, 1 miss, 2 original bitmap bytes, 3 transformed bitmap
 * bytes and 4 downloaded bytes.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.bytedance.pangle.transform.ZeusTransformUtils;

class ImageStats {

    final Cache cache;
    final Handler handler;
    final HandlerThread statsThread;

    long hitCount;
    long missCount;
    long totalDownloadBytes;
    long totalOriginalBytes;
    long totalTransformedBytes;
    long averageDownloadBytes;
    long averageOriginalBytes;
    long averageTransformedBytes;
    int downloadCount;
    int originalCount;
    int transformedCount;

    /**
     * The thread has to be started before getLooper is called, because the handler is bound to
     * that looper and every posted update runs on it.
     */
    ImageStats(Cache cache) {
        this.cache = (Cache) ZeusTransformUtils.wrapperContextForParams(cache, Cache.class, "com.byted.dpsdkx");
        this.statsThread = new HandlerThread("DPSdk-img-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        this.statsThread.start();
        Utils.initLooper(statsThread.getLooper());
        this.handler = new StatsHandler(statsThread.getLooper(), this);
    }

    void postOriginal(Bitmap bitmap) {
        postBitmap(bitmap, 2);
    }

    void postTransformed(Bitmap bitmap) {
        postBitmap(bitmap, 3);
    }

    void postDownloadBytes(long bytes) {
        // The byte count is boxed into obj as a Long because arg1 and arg2 hold only ints; the
        // handler unboxes it in addDownloadBytes.
        handler.sendMessage(handler.obtainMessage(4, bytes));
    }

    void postHit() {
        handler.sendEmptyMessage(0);
    }

    void postMiss() {
        handler.sendEmptyMessage(1);
    }

    void countHit() {
        hitCount++;
    }

    void countMiss() {
        missCount++;
    }

    /**
     * The count is incremented first, so average never divides by zero; for example, downloads of
     * 1000 and 1501 bytes give a total of 2501 and an average of 1250 after integer division.
     */
    void addDownloadBytes(Long downloadBytes) {
        downloadCount++;
        totalDownloadBytes += downloadBytes;
        averageDownloadBytes = average(downloadCount, totalDownloadBytes);
    }

    void addOriginalBytes(long originalBtyes) {
        originalCount++;
        totalOriginalBytes += originalBtyes;
        averageOriginalBytes = average(originalCount, totalOriginalBytes);
    }

    void addTransformedBytes(long transformedBytes) {
        transformedCount++;
        totalTransformedBytes += transformedBytes;
        averageTransformedBytes = average(transformedCount, totalTransformedBytes);
    }

    /**
     * Reads the counters directly instead of going through the stats thread, so the values reflect
     * whatever updates had been applied at the moment of the call.
     */
    StatsSnapshot snapshot() {
        return new StatsSnapshot(cache.maxSize(), cache.size(), hitCount, missCount, totalDownloadBytes,
                totalOriginalBytes, totalTransformedBytes, averageDownloadBytes, averageOriginalBytes,
                averageTransformedBytes, downloadCount, originalCount, transformedCount, System.currentTimeMillis());
    }

    private void postBitmap(Bitmap bitmap, int what) {
        // The size is measured on the posting thread and travels in arg1, leaving arg2 unused.
        int size = Utils.getBitmapBytes(bitmap);

        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(what, size, 0));
    }

    private static long average(int count, long totalSize) {
        return totalSize / count;
    }

    private static class StatsHandler extends Handler {
        private final ImageStats stats;

        public StatsHandler(Looper looper, ImageStats stats) {
            super(looper);
            this.stats = stats;
        }

        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case 0:
                    stats.countHit();
                    break;
                case 1:
                    stats.countMiss();
                    break;
                case 2:
                    stats.addOriginalBytes(message.arg1);
                    break;
                case 3:
                    stats.addTransformedBytes(message.arg1);
                    break;
                case 4:
                    stats.addDownloadBytes((Long) ZeusTransformUtils.preCheckCast(message.obj, Long.class, "com.byted.dpsdkx"));
                    break;
                // Unknown codes are rethrown on the main thread, so the failure surfaces there
                // instead of on the stats thread.
                default:
                    ImageLoader.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new AssertionError("Unhandled stats message." + message.what);
                        }
                    });
                    break;
            }
        }
    }


}
