/*
 * Draws a white arc that starts at twelve o'clock and sweeps clockwise in proportion to a progress
 * from 0 to 1. setProgress stores the clamped value and asks for a redraw, and onDraw rebuilds the
 * arc bounds from the current size on every pass.
 */
package com.bytedance.sdk.dp.core.business.view.videocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The progress ring at the end of a video card strip: how far the user pulled towards opening
 * the player (0 to 1).
 */
public class DPRVideoCardRefreshView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public DPRVideoCardRefreshView(Context context) {
        this(context, null);
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenUtils.dp2px(2));
        mPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Clamping keeps the sweep between 0 and 360 degrees, so 1.4 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half the 2 dp width keeps the whole
        // line inside the view.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
    }
}
