/*
 * Fluent builder for one image request. The options collected in its fields are frozen into a
 * Request by createRequest. into() first cancels whatever the view was loading. An empty url only
 * sets the placeholder. With fit() and no size yet, into() waits for the view's first layout and
 * then runs again with resize. A memory-cache hit is shown at once; otherwise the placeholder is
 * set and an ImageViewRequest is enqueued. fetch() enqueues a FetchRequest that only fills the
 * cache.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one image request: ImageLoader.with(context).load(url), the options, then into(view) or
 * fetch(). An empty url shows the placeholder and loads nothing.
 */
public class ImageRequestBuilder {

    private final ImageLoader mLoader;
    private final String mUrl;
    private Object mTag;
    private Bitmap.Config mConfig;
    private int mPlaceholderResId;
    private int mTargetWidth;
    private int mTargetHeight;
    private boolean mCenterCrop;
    private boolean mCenterInside;
    private boolean mOnlyScaleDown;
    private boolean mFit;
    /**
     * Bitwise OR of CachePolicy.index values; 0 means the request both reads from and writes to
     * the memory cache.
     */
    private int mMemoryPolicy;
    /**
     * Created lazily, and copied by createRequest so that later changes to the builder do not
     * reach an enqueued request.
     */
    private List<Transformation> mTransformations;

    ImageRequestBuilder(ImageLoader loader, String url) {
        mLoader = loader;
        mUrl = url;
    }

    /**
     * Requests sharing a tag can be paused and resumed together through the loader.
     */
    public ImageRequestBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public ImageRequestBuilder config(Bitmap.Config config) {
        mConfig = config;
        return this;
    }

    public ImageRequestBuilder placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    /**
     * Sizes in pixels; the bitmap is decoded and scaled to them.
     */
    public ImageRequestBuilder resize(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
        return this;
    }

    /**
     * Resizes to the ImageView's own size, waiting for its layout when it has none yet.
     */
    public ImageRequestBuilder fit() {
        mFit = true;
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        mCenterCrop = true;
        // centerCrop and centerInside exclude each other; the last call wins.
        mCenterInside = false;
        return this;
    }

    public ImageRequestBuilder centerInside() {
        mCenterInside = true;
        mCenterCrop = false;
        return this;
    }

    /**
     * With resize, images smaller than the target keep their size.
     */
    public ImageRequestBuilder scaleDown() {
        mOnlyScaleDown = true;
        return this;
    }

    /**
     * Crops the result to a circle of its shorter side.
     */
    public ImageRequestBuilder circleCrop() {
        if (mTransformations == null) {
            mTransformations = new ArrayList<>();
        }
        // Each call adds another CircleCrop, applied in the order the calls were made.
        mTransformations.add(new CircleCrop());
        return this;
    }

    public ImageRequestBuilder memoryPolicy(CachePolicy policy, CachePolicy... more) {
        // Calls accumulate. For example, NO_CACHE with NO_STORE gives 1 | 2 = 3, which neither
        // reads nor writes the cache.
        mMemoryPolicy |= policy.index;
        if (more != null) {
            for (CachePolicy p : more) {
                mMemoryPolicy |= p.index;
            }
        }
        return this;
    }

    public void into(final ImageView target) {
        if (target == null) {
            return;
        }
        // Cancelling comes first, so even an empty url or a cache hit stops an earlier load into
        // this view.
        mLoader.cancelExisting(target);
        if (TextUtils.isEmpty(mUrl)) {
            setPlaceholder(target);
            return;
        }
        // fit() is ignored once resize has given a size.
        if (mFit && !hasTargetSize()) {
            int width = target.getWidth();
            int height = target.getHeight();
            if (width == 0 || height == 0) {
                setPlaceholder(target);
                // The listener runs before each draw and returns true so drawing goes on. Once the
                // view has a size, it removes itself and calls into() again on this same builder.
                mLoader.defer(target, new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (target.getWidth() > 0 && target.getHeight() > 0) {
                            mLoader.undefer(target, this);
                            resize(target.getWidth(), target.getHeight()).into(target);
                        }
                        return true;
                    }
                });
                return;
            }
            // resize changes this builder, so any later into() call with it keeps this size.
            resize(width, height);
        }
        Request request = createRequest();
        String key = request.key();
        // A hit sets the bitmap synchronously and returns without enqueuing anything.
        if (CachePolicy.shouldReadFromMemoryCache(mMemoryPolicy)) {
            Bitmap cached = mLoader.quickMemoryCacheCheck(key);
            if (cached != null) {
                target.setImageBitmap(cached);
                return;
            }
        }
        setPlaceholder(target);
        mLoader.enqueue(new ImageViewRequest(mLoader, target, request, 0, mMemoryPolicy, null, key, mTag));
    }

    /**
     * Loads into the memory cache only, for an image shown soon after.
     */
    public void fetch() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Request request = createRequest();
        String key = request.key();
        // When the image is already cached, nothing is fetched.
        if (CachePolicy.shouldReadFromMemoryCache(mMemoryPolicy) && mLoader.quickMemoryCacheCheck(key) != null) {
            return;
        }
        mLoader.enqueue(new FetchRequest(mLoader, request, mMemoryPolicy, key, mTag));
    }

    private boolean hasTargetSize() {
        return mTargetWidth != 0 || mTargetHeight != 0;
    }

    private Request createRequest() {
        List<Transformation> transformations = mTransformations == null ? null : new ArrayList<>(mTransformations);
        // Every request built here gets NORMAL priority.
        return new Request(mUrl, mTargetWidth, mTargetHeight, mCenterCrop, mCenterInside, mOnlyScaleDown,
                mConfig, transformations, ImageLoader.Priority.NORMAL);
    }

    private void setPlaceholder(ImageView target) {
        if (mPlaceholderResId != 0) {
            target.setImageResource(mPlaceholderResId);
        } else {
            // With no placeholder, the view is cleared so it does not keep showing its previous
            // image.
            target.setImageDrawable(null);
        }
    }

    private static class CircleCrop implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // The output is a square of the shorter side. For example, a 400x300 source gives
            // 300x300, and the translation (-50, 0) centres the source under the circle.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centres the shorter side's square of the source under the circle.
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // The source is recycled, so only the returned bitmap may be used afterwards.
            source.recycle();
            return output;
        }

        @Override
        public String getKey() {
            return "circleCrop";
        }
    }
}
