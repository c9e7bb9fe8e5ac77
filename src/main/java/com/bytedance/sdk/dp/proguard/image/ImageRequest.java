/*
 * Base for one image load aimed at a target, holding the request, placeholder and error resources,
 * cache policy, key and tag, plus mutable complete and cancelled flags. Subclasses decide through
 * complete and error how a finished bitmap or a failure reaches the target. The target is held
 * weakly so the load does not keep it alive; its reference is registered on the loader's reference
 * queue and carries this request with it.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageRequest<T> {

    final ImageLoader picasso;
    final Request request;
    /**
     * Null when no target was given; getTarget then returns null, as it also does once the target
     * has been collected.
     */
    final WeakReference<T> target;
    final boolean noFade;
    final int errorResId;
    final int resourceId;
    final int memoryPolicy;
    final String key;
    final Object tag;

    final Drawable placeholder;

    boolean complete;

    boolean cancelled;

    ImageRequest(ImageLoader picasso, T target, Request request, int resourceId, int errorResId,
                 int memoryPolicy, Drawable placeholder, String key, Object tag, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        this.target = target == null
                ? null
                : new TargetReference<>(this, target, picasso.referenceQueue);
        this.resourceId = resourceId;
        this.errorResId = errorResId;
        this.noFade = noFade;
        this.memoryPolicy = memoryPolicy;
        this.placeholder = placeholder;
        this.key = key;
        // Without a caller tag the request tags itself, so getTag never returns null and untagged
        // requests each have a distinct tag.
        this.tag = (tag != null ? tag : this);
    }

    abstract void complete(Bitmap result, ImageLoader.LoadedFrom from);

    abstract void error();

    void cancel() {
        cancelled = true;
    }

    Request getRequest() {
        return request;
    }

    T getTarget() {
        return target == null ? null : target.get();
    }

    String getKey() {
        return key;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }

    int getResourceId() {
        return resourceId;
    }

    int getErrorResId() {
        return errorResId;
    }

    ImageLoader getPicasso() {
        return picasso;
    }

    ImageLoader.Priority getPriority() {
        return request.priority;
    }

    Object getTag() {
        return tag;
    }

    /**
     * Weak reference that remembers its owning request, so code draining the queue after the
     * target is collected can tell which request it belonged to.
     */
    static class TargetReference<M> extends WeakReference<M> {
        final ImageRequest request;

        public TargetReference(ImageRequest request, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.request = request;
        }
    }

}
