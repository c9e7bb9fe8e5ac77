package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;

/**
 * A request with no target: it only brings the bitmap into the memory cache.
 */
class FetchRequest extends ImageRequest<Object> {

    FetchRequest(ImageLoader loader, Request request, int memoryPolicy, String key, Object tag) {
        super(loader, null, request, 0, 0, memoryPolicy, null, key, tag, true);
    }

    @Override
    void complete(Bitmap result, ImageLoader.LoadedFrom from) {
    }

    @Override
    void error() {
    }
}
