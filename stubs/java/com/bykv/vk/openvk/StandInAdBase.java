// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * What every stand-in ad shares: text built from the request, a request id in the media extras,
 * a placeholder view and a show that is reported once.
 */
abstract class StandInAdBase {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final VfSlot slot;
    final int index;
    final String requestId;
    private boolean shown;

    StandInAdBase(Context context, VfSlot slot, int index, String requestId) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        this.requestId = requestId;
    }

    public String getTitle() {
        return "Ad " + (index + 1) + " for " + slot.getCodeId();
    }

    public String getDescription() {
        return "Stand-in ad " + (index + 1) + " of code id " + slot.getCodeId();
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", requestId);
        return extra;
    }

    /** A placeholder that shows, holding the marker that reports the show. */
    FrameLayout createBlankView() {
        FrameLayout frame = new Placeholder(context);
        addEmptyView(frame);
        return frame;
    }

    /**
     * One solid shape with the word 广告; when its parent gives it no height it takes one from its
     * width (16:9).
     */
    static class Placeholder extends FrameLayout {

        Placeholder(Context context) {
            super(context);
            setBackgroundColor(0xFF2E5C8A);
            TextView label = new TextView(context);
            label.setText("广告");
            label.setTextColor(Color.WHITE);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
                int height = width * 9 / 16;
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    void addEmptyView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof EmptyView) {
                return;
            }
        }
        container.addView(new EmptyView(context, this), new ViewGroup.LayoutParams(0, 0));
    }

    final void reportShow(View marker) {
        if (shown) {
            return;
        }
        shown = true;
        onShow(marker);
    }

    abstract void onShow(View marker);
}
