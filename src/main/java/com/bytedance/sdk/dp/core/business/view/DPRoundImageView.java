/*
 * Clips the drawn image to a rounded rectangle whose four corner radii are kept in px after
 * conversion from dp with ScreenUtils.dp2px. Each setter updates the radius array and calls
 * invalidate. onDraw rebuilds the clip path from the current size on every draw.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * An ImageView with rounded corners; each corner radius is set in dp.
 */
public class DPRoundImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    // top-left, top-right, bottom-right, bottom-left, in px
    private final float[] mRadii = new float[4];

    public DPRoundImageView(Context context) {
        super(context);
    }

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int radiusDp) {
        float px = ScreenUtils.dp2px(radiusDp);
        for (int i = 0; i < mRadii.length; i++) {
            mRadii[i] = px;
        }
        invalidate();
    }

    public void setCornerTopLeftRadius(int radiusDp) {
        setCorner(0, radiusDp);
    }

    public void setCornerTopRightRadius(int radiusDp) {
        setCorner(1, radiusDp);
    }

    public void setCornerBottomRightRadius(int radiusDp) {
        setCorner(2, radiusDp);
    }

    public void setCornerBottomLeftRadius(int radiusDp) {
        setCorner(3, radiusDp);
    }

    private void setCorner(int index, int radiusDp) {
        // Only the one corner changes; the other three keep their earlier radii.
        mRadii[index] = ScreenUtils.dp2px(radiusDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With all four radii at 0 no clip is needed, so the image draws as a plain ImageView.
        if (mRadii[0] == 0 && mRadii[1] == 0 && mRadii[2] == 0 && mRadii[3] == 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        // Path expects an x and a y radius per corner in the same corner order, hence each value
        // twice; a top-left of r alone gives {r, r, 0, 0, 0, 0, 0, 0}.
        mClipPath.addRoundRect(mRect, new float[]{mRadii[0], mRadii[0], mRadii[1], mRadii[1],
                mRadii[2], mRadii[2], mRadii[3], mRadii[3]}, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching anything drawn on this canvas after
        // the image.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
