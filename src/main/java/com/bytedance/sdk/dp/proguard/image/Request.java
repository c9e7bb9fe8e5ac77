package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What to load and how to shape it: the url, the target size, the scale mode, the bitmap config
 * and the transformations. Built by ImageRequestBuilder.
 */
final class Request {

    final String uri;
    final int targetWidth;
    final int targetHeight;
    final boolean centerCrop;
    final boolean centerInside;
    final boolean onlyScaleDown;
    final Bitmap.Config config;
    final List<Transformation> transformations;
    final ImageLoader.Priority priority;

    Request(String uri, int targetWidth, int targetHeight, boolean centerCrop, boolean centerInside,
            boolean onlyScaleDown, Bitmap.Config config, List<Transformation> transformations,
            ImageLoader.Priority priority) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.centerCrop = centerCrop;
        this.centerInside = centerInside;
        this.onlyScaleDown = onlyScaleDown;
        this.config = config;
        this.transformations = transformations;
        this.priority = priority;
    }

    boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }

    /**
     * The memory cache key: one bitmap per url, size, scale mode and transformation list.
     */
    String key() {
        StringBuilder builder = new StringBuilder(uri);
        builder.append('\n');
        if (hasSize()) {
            builder.append("resize:").append(targetWidth).append('x').append(targetHeight).append('\n');
        }
        if (centerCrop) {
            builder.append("centerCrop\n");
        } else if (centerInside) {
            builder.append("centerInside\n");
        }
        if (onlyScaleDown) {
            builder.append("scaleDown\n");
        }
        if (transformations != null) {
            for (Transformation transformation : transformations) {
                builder.append(transformation.getKey()).append('\n');
            }
        }
        return builder.toString();
    }
}
