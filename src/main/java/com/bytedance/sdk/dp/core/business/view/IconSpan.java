/*
 * Draws the span's drawable centred vertically between the line's top and bottom instead of on its
 * baseline.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line instead of sitting on its baseline.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        int save = canvas.save();
        // With top 0, bottom 40 and a 24 px drawable this gives 0 + (40 - 24) / 2 = 8; the
        // baseline y is not used.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
