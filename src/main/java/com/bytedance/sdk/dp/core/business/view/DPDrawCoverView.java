package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover shown over the player until the video renders. It is scaled like the video: a
 * landscape video's cover fits the width, a portrait one fills the view.
 */
public class DPDrawCoverView extends ImageView {

    public DPDrawCoverView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public DPDrawCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        setScaleType(width > height ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }
}
