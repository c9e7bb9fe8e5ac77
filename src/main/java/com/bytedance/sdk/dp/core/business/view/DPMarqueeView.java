package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways (marquee) while started.
 */
public class DPMarqueeView extends TextView {

    public DPMarqueeView(Context context) {
        super(context);
        init();
    }

    public DPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    // TextView runs its marquee while the view is selected, and starts it again from the beginning
    // when selected again, so pausing and stopping are the same here.
    public void startScroll() {
        setSelected(true);
    }

    public void pauseScroll() {
        setSelected(false);
    }

    public void stopScroll() {
        setSelected(false);
    }
}
