package com.bytedance.sdk.dp.proguard.helper;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only override onAnimationEnd.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
