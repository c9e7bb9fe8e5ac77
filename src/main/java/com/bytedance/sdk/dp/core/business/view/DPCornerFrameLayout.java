/*
 * Clips every child drawn inside this layout to a rounded rectangle the size of the view, once
 * setRadius has given eight radii; until then children draw without any clip.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its children to rounded corners.
 */
public class DPCornerFrameLayout extends FrameLayout {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float[] mRadii;

    public DPCornerFrameLayout(Context context) {
        super(context);
    }

    public DPCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radii in px as Path.addRoundRect takes them: x and y of top-left, top-right, bottom-right,
     * bottom-left.
     */
    public void setRadius(float[] radii) {
        if (radii == null || radii.length != 8) {
            throw new IllegalArgumentException("8 radii expected");
        }
        // The array is kept, not copied, so editing it later changes the corners at the next draw.
        mRadii = radii;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The rectangle is rebuilt on each draw, so it follows size changes; for example, radii
        // {16,16,16,16,0,0,0,0} round only the top corners.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
