/*
 * Caps the height a ScrollView is offered, so it grows with its content up to mMaxHeight and
 * scrolls beyond that.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that grows with its content up to a maximum height in px, then scrolls.
 */
public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An unspecified spec, as given inside another scrolling parent, is capped too; without
        // this the view would take its content's full height. A cap of 0 or less turns this off.
        if (mMaxHeight > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > mMaxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
