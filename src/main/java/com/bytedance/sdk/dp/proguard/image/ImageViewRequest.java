/*
 * Puts the outcome of an ImageRequest into an ImageView: the loaded bitmap on success, the error
 * resource on failure.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A request whose result goes into an ImageView.
 */
class ImageViewRequest extends ImageRequest<ImageView> {

    ImageViewRequest(ImageLoader loader, ImageView target, Request request, int errorResId, int memoryPolicy,
                     Drawable placeholder, String key, Object tag) {
        super(loader, target, request, 0, errorResId, memoryPolicy, placeholder, key, tag, true);
    }

    @Override
    void complete(Bitmap result, ImageLoader.LoadedFrom from) {
        ImageView target = getTarget();
        // getTarget() may hand back null, and then the result is dropped without any change to a
        // view.
        if (target == null) {
            return;
        }
        target.setImageBitmap(result);
    }

    @Override
    void error() {
        ImageView target = getTarget();
        // An errorResId of 0 skips the call, so the view keeps whatever it already shows.
        if (target != null && errorResId != 0) {
            target.setImageResource(errorResId);
        }
    }
}
