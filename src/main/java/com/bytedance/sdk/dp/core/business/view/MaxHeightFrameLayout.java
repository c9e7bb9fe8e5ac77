/*
 * Caps the height offered to the FrameLayout at mMaxHeight whenever that cap is positive.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout no taller than its max height (px); 0 means no cap.
 */
public class MaxHeightFrameLayout extends FrameLayout {

    private int mMaxHeight;

    public MaxHeightFrameLayout(Context context) {
        super(context);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With a cap of 300, an unspecified spec or an exact 500 becomes AT_MOST 300, so the
        // layout sizes to its children up to 300. AT_MOST 200 is left as it is, and a cap of 0 or
        // less changes nothing.
        if (mMaxHeight > 0 && (heightMode == MeasureSpec.UNSPECIFIED || heightSize > mMaxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
