/*
 * Keeps a sideways drag inside this list while it sits in a vertically scrolling parent. Each
 * touch down first tells every parent not to intercept. Each move then renews or withdraws that by
 * comparing the horizontal and vertical distance from the down point.
 */
package com.bytedance.sdk.dp.core.business.view.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside a vertical one: a mostly sideways drag keeps the parents from taking
 * the touch stream.
 */
public class DPHorizontalRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public DPHorizontalRecyclerView(Context context) {
        super(context);
    }

    public DPHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A tie counts as sideways, so a drag at exactly 45 degrees stays with this list.
                boolean sideways = Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(sideways);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
