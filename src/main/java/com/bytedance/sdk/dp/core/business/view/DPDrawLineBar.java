/*
 * Draws a loading line that widens from the centre and fades as a fraction runs from 0 to 1.
 * startLoading builds one repeating animator on first use; each update stores mFraction and
 * redraws, and onDraw turns that fraction into the rectangle and its alpha. stopLoading cancels
 * and hides the line, and release also drops the animator, so a later startLoading builds a new
 * one.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The thin loading line at the bottom of a draw item: while loading, a line grows from the
 * centre to both edges and fades, over and over.
 */
public class DPDrawLineBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Animation progress from 0 to 1; at 0 the rectangle has zero width.
     */
    private float mFraction;

    public DPDrawLineBar(Context context) {
        super(context);
        init();
    }

    public DPDrawLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(
                ZeusTransformUtils.mapRes(R.color.ttdp_line_bar_color, "color", "ttdp_line_bar_color")));
        // Starts hidden, and stopLoading returns it to this state.
        setVisibility(INVISIBLE);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // Built once and reused across start and stop calls until release.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(800);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Avoids restarting a running loop from zero when startLoading is called again.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopLoading() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Reset so that any redraw before the next start shows no line.
        mFraction = 0f;
        setVisibility(INVISIBLE);
    }

    public void release() {
        stopLoading();
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 400px-wide bar at fraction 0.5 draws from 100 to 300 with alpha 127; at
        // fraction 1 it spans the full width with alpha 0.
        float half = getWidth() * mFraction / 2f;
        float center = getWidth() / 2f;
        mPaint.setAlpha((int) (255 * (1f - mFraction)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), mPaint);
    }
}
