/*
 * Contract for bitmap transformations, each identified by a key string.
 */
package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;

/**
 * 图片转换
 */
public interface Transformation {

    Bitmap transform(Bitmap source);

    String getKey();
}
