/*
 * Shared image loader. Builders first check the memory cache through quickMemoryCacheCheck and
 * then call enqueue. enqueue cancels any earlier request for the same ImageView, parks the request
 * if its tag is paused, and otherwise submits it to a pool of three worker threads. On the worker,
 * loadBitmap checks the cache again, downloads with the OkHttp client, decodes with a power-of-two
 * sample size, scales and transforms the bitmap, and stores it in the cache. deliver then posts
 * the result to the main thread, where cancelled requests are dropped and a request is removed
 * from the view map only if it is still that view's current request. The two view maps are used on
 * the main thread; the paused state is guarded by the mPausedTags lock.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.utils.LG;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images by http url: a memory cache first, then a download on a worker thread with the
 * OkHttp client of NetClient (whose disk cache keeps the bytes), decoded with BitmapFactory,
 * shaped as the request asks and delivered on the main thread. A newer request for the same
 * ImageView replaces the older one; requests with a paused tag wait until the tag is resumed.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /**
     * All completion and error callbacks run through this handler on the main looper.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile ImageLoader sInstance;

    /**
     * cleanCollectedTargets polls this queue and expects ImageRequest.TargetReference entries,
     * each of which names the request to cancel.
     */
    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    final Cache cache;
    final ImageStats stats;
    private final Context mContext;
    /**
     * At most three loads run at once; further submissions wait in the executor's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    // Touched on the main thread only, like the views they hold.
    private final Map<ImageView, ImageRequest> mTargetRequests = new WeakHashMap<>();
    /**
     * Holds the pre-draw listener that fit() registered for a view that had no size yet. The weak
     * keys let a discarded view go.
     */
    private final Map<ImageView, ViewTreeObserver.OnPreDrawListener> mDeferred = new WeakHashMap<>();

    /**
     * mPausedTags is also the lock for mPausedRequests; every read or write of either happens
     * inside synchronized (mPausedTags).
     */
    private final Set<Object> mPausedTags = new HashSet<>();
    private final List<ImageRequest> mPausedRequests = new ArrayList<>();

    /**
     * Double-checked locking on a volatile field, so only one instance is built. Only the first
     * caller's context is used; the context of later calls is ignored.
     */
    public static ImageLoader with(Context context) {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader(context);
                }
            }
        }
        return sInstance;
    }

    private ImageLoader(Context context) {
        // Falls back to the given context only when it has no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The cache size is read once, here, so ImageCache.setMaxSize has an effect only if it is
        // called before the first with().
        cache = new Cache.Memory(ImageCache.getMaxSize());
        stats = new ImageStats(cache);
    }

    public ImageRequestBuilder load(String url) {
        return new ImageRequestBuilder(this, url);
    }

    /**
     * Requests with this tag that are not yet started wait until resumeTag.
     */
    public void pauseTag(Object tag) {
        synchronized (mPausedTags) {
            mPausedTags.add(tag);
        }
    }

    public void resumeTag(Object tag) {
        List<ImageRequest> resumed = new ArrayList<>();
        synchronized (mPausedTags) {
            // Resuming a tag that was not paused does nothing; requests parked under other tags
            // stay parked.
            if (!mPausedTags.remove(tag)) {
                return;
            }
            Iterator<ImageRequest> it = mPausedRequests.iterator();
            while (it.hasNext()) {
                ImageRequest request = it.next();
                if (tag.equals(request.getTag())) {
                    it.remove();
                    resumed.add(request);
                }
            }
        }
        // Requests are resubmitted outside the lock. A request that was cancelled while parked is
        // dropped without any callback.
        for (ImageRequest request : resumed) {
            if (!request.isCancelled()) {
                submit(request);
            }
        }
    }

    /**
     * Every lookup counts as a hit or a miss in stats; the worker's second lookup in loadBitmap is
     * not counted.
     */
    Bitmap quickMemoryCacheCheck(String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            stats.postHit();
        } else {
            stats.postMiss();
        }
        return bitmap;
    }

    /**
     * Drops whatever request or pending fit() the view had.
     */
    void cancelExisting(ImageView target) {
        ImageRequest old = mTargetRequests.remove(target);
        if (old != null) {
            old.cancel();
        }
        ViewTreeObserver.OnPreDrawListener deferred = mDeferred.remove(target);
        // The listener can be removed only through a live observer; with a dead one, the map entry
        // alone is dropped.
        if (deferred != null && target.getViewTreeObserver().isAlive()) {
            target.getViewTreeObserver().removeOnPreDrawListener(deferred);
        }
    }

    void defer(ImageView target, ViewTreeObserver.OnPreDrawListener listener) {
        mDeferred.put(target, listener);
        target.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    void undefer(ImageView target, ViewTreeObserver.OnPreDrawListener listener) {
        // The map entry is removed only if it still holds this listener, so a newer deferral for
        // the same view survives.
        if (mDeferred.get(target) == listener) {
            mDeferred.remove(target);
        }
        if (target.getViewTreeObserver().isAlive()) {
            target.getViewTreeObserver().removeOnPreDrawListener(listener);
        }
    }

    void enqueue(ImageRequest request) {
        // Requests whose target has already been collected are cancelled first, so they are not
        // submitted.
        cleanCollectedTargets();
        Object target = request.getTarget();
        if (target instanceof ImageView) {
            ImageView view = (ImageView) target;
            // Cancels the view's earlier request and pending fit(), then records this request as
            // the view's current one.
            cancelExisting(view);
            mTargetRequests.put(view, request);
        }
        synchronized (mPausedTags) {
            // Untagged requests carry a null tag, so they are parked only if null itself was
            // passed to pauseTag.
            if (mPausedTags.contains(request.getTag())) {
                mPausedRequests.add(request);
                return;
            }
        }
        submit(request);
    }

    /**
     * Requests whose ImageView has been collected are cancelled, so they are never downloaded.
     */
    private void cleanCollectedTargets() {
        Object ref;
        while ((ref = referenceQueue.poll()) != null) {
            ((ImageRequest.TargetReference) ref).request.cancel();
        }
    }

    private void submit(final ImageRequest request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A request cancelled while it waited in the executor queue is never downloaded or
                // delivered.
                if (request.isCancelled()) {
                    return;
                }
                // One-element array used as an out-parameter; it stays null when loading fails
                // before a source is known.
                LoadedFrom[] from = new LoadedFrom[1];
                Bitmap bitmap = null;
                try {
                    bitmap = loadBitmap(request, from);
                } catch (Exception e) {
                    LG.e(TAG, "load failed: " + request.getRequest().uri, e);
                }
                deliver(request, bitmap, from[0]);
            }
        });
    }

    private void deliver(final ImageRequest request, final Bitmap bitmap, final LoadedFrom from) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object target = request.getTarget();
                // The map entry is cleared only while it still points at this request; a newer
                // request for the same view keeps its place.
                if (target instanceof ImageView && mTargetRequests.get(target) == request) {
                    mTargetRequests.remove(target);
                }
                // A cancelled request gets neither complete nor error.
                if (request.isCancelled()) {
                    return;
                }
                // The complete flag is set before either callback runs.
                request.complete = true;
                if (bitmap != null) {
                    request.complete(bitmap, from);
                } else {
                    request.error();
                }
            }
        });
    }

    private Bitmap loadBitmap(ImageRequest request, LoadedFrom[] from) throws Exception {
        Request data = request.getRequest();
        // Looked up again: the bitmap may have arrived while this request waited. The caller
        // already counted the miss.
        if (CachePolicy.shouldReadFromMemoryCache(request.memoryPolicy)) {
            // A hit here returns the cached bitmap as is, without being decoded or transformed
            // again.
            Bitmap cached = cache.get(request.getKey());
            if (cached != null) {
                from[0] = LoadedFrom.MEMORY;
                return cached;
            }
        }
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(data.uri).build();
        byte[] bytes;
        try (Response response = NetClient.getInstance().getOkHttpClient().newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            // A non-2xx response or a missing body returns null, which ends in error().
            if (!response.isSuccessful() || body == null) {
                LG.e(TAG, "http " + response.code() + " for " + data.uri);
                return null;
            }
            bytes = body.bytes();
            // A response served from OkHttp's cache without going to the network counts as DISK. A
            // conditional revalidation has a network response, so it counts as NETWORK.
            boolean fromDisk = response.cacheResponse() != null && response.networkResponse() == null;
            from[0] = fromDisk ? LoadedFrom.DISK : LoadedFrom.NETWORK;
            if (!fromDisk) {
                // Only bytes that came over the network are added to the download stats.
                stats.postDownloadBytes(bytes.length);
            }
        }
        Bitmap bitmap = decode(bytes, data);
        if (bitmap == null) {
            return null;
        }
        stats.postOriginal(bitmap);
        Bitmap shaped = transform(data, bitmap);
        // Transformed stats are recorded only when scaling or a transformation produced a new
        // bitmap.
        if (shaped != bitmap) {
            stats.postTransformed(shaped);
        }
        if (CachePolicy.shouldWriteToMemoryCache(request.memoryPolicy)) {
            // The shaped bitmap is what gets cached, under the request's key, so a later hit needs
            // no further work.
            cache.set(request.getKey(), shaped);
        }
        return shaped;
    }

    /**
     * Decodes at the largest power-of-two sample size that still covers the target size.
     */
    private static Bitmap decode(byte[] bytes, Request data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (data.config != null) {
            options.inPreferredConfig = data.config;
        }
        if (data.hasSize()) {
            // The first pass reads only the image's dimensions. The loop then doubles the sample
            // while the halved size still covers the target. For example, a 1000x800 image with
            // target 200x0 goes to 2 (500 ≥ 200), then 4 (250 ≥ 200), and stops at 8 (125 < 200),
            // so it decodes at 250x200.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            int reqWidth = data.targetWidth;
            int reqHeight = data.targetHeight;
            // A target dimension of 0 places no limit on that side, and the loop never lets a
            // halved dimension reach 0.
            while ((reqWidth == 0 || options.outWidth / (sample * 2) >= reqWidth)
                    && (reqHeight == 0 || options.outHeight / (sample * 2) >= reqHeight)
                    && options.outWidth / (sample * 2) > 0 && options.outHeight / (sample * 2) > 0) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Scales to the target size (center crop, center inside, or stretched), then applies the
     * request's transformations in order.
     */
    private static Bitmap transform(Request data, Bitmap source) {
        Bitmap result = source;
        if (data.hasSize() && source.getWidth() > 0 && source.getHeight() > 0) {
            int inWidth = source.getWidth();
            int inHeight = source.getHeight();
            // A missing target dimension is derived from the aspect ratio. For example, a 400x300
            // source with target 200x0 gets a height of 300 * 200 / 400 = 150.
            int targetWidth = data.targetWidth != 0 ? data.targetWidth : inWidth * data.targetHeight / inHeight;
            int targetHeight = data.targetHeight != 0 ? data.targetHeight : inHeight * data.targetWidth / inWidth;
            int drawX = 0;
            int drawY = 0;
            int drawWidth = inWidth;
            int drawHeight = inHeight;
            float scaleX;
            float scaleY;
            if (data.centerCrop) {
                float widthRatio = targetWidth / (float) inWidth;
                float heightRatio = targetHeight / (float) inHeight;
                // The larger ratio fills the target, and the centred region that maps onto it is
                // cut out. For example, 400x300 to 100x100 gives a scale of 0.333 and a 300x300
                // region at x = 50, y = 0, which scales to 100x100.
                float scale = Math.max(widthRatio, heightRatio);
                drawWidth = Math.min(inWidth, (int) Math.ceil(targetWidth / scale));
                drawHeight = Math.min(inHeight, (int) Math.ceil(targetHeight / scale));
                drawX = (inWidth - drawWidth) / 2;
                drawY = (inHeight - drawHeight) / 2;
                scaleX = scaleY = scale;
            } else if (data.centerInside) {
                // Center inside scales by the smaller ratio, so the whole source fits inside the
                // target.
                scaleX = scaleY = Math.min(targetWidth / (float) inWidth, targetHeight / (float) inHeight);
            } else {
                scaleX = targetWidth / (float) inWidth;
                scaleY = targetHeight / (float) inHeight;
            }
            // With scaleDown set, scaling is skipped when neither axis would shrink; this also
            // skips the center-crop cut.
            boolean skip = data.onlyScaleDown && scaleX >= 1f && scaleY >= 1f;
            if (!skip && (scaleX != 1f || scaleY != 1f || drawWidth != inWidth || drawHeight != inHeight)) {
                Matrix matrix = new Matrix();
                matrix.preScale(scaleX, scaleY);
                Bitmap scaled = Bitmap.createBitmap(source, drawX, drawY, drawWidth, drawHeight, matrix, true);
                // createBitmap can return the source itself when nothing changes; the source is
                // recycled only when a new bitmap replaced it.
                if (scaled != source) {
                    source.recycle();
                }
                result = scaled;
            }
        }
        // Transformations run whether or not a size was set, each one taking the previous result.
        if (data.transformations != null) {
            for (Transformation transformation : data.transformations) {
                result = transformation.transform(result);
            }
        }
        return result;
    }
}
