/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with the shorter side as
 * its diameter.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the circle of its shorter side (avatars).
 */
public class DPCircleImage extends ImageView {

    private final Path mClipPath = new Path();

    public DPCircleImage(Context context) {
        super(context);
    }

    public DPCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPCircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mClipPath.reset();
        // For a 200 x 100 view the circle is centred at (100, 50) with radius 50, so the image's
        // left and right ends are cut off.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
