/*
 * Inflates a vertical, centred error screen with a tip and a retry button, starts it GONE, and
 * sends every retry through one listener. A tap on the button and a direct retry() call both end
 * in retry(), which passes the button view to mRetryListener. The remaining setters change the
 * tip's text and colour and the button's text colour and background.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * A load-failure message with a retry button; the button calls the retry listener. Hidden until
 * show(true).
 */
public class DPErrorView extends LinearLayout {

    private TextView mTipView;
    private TextView mRetryView;
    /**
     * May be null; retry then does nothing.
     */
    private View.OnClickListener mRetryListener;

    public DPErrorView(Context context) {
        super(context);
        init();
    }

    public DPErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_error, "layout", "ttdp_view_error"), this, "com.byted.dpsdkx");
        mTipView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_error_view_tip, "id", "ttdp_error_view_tip"));
        mRetryView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_error_view_retry, "id", "ttdp_error_view_retry"));
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through retry so taps and calls from code behave the same way.
                retry();
            }
        });
        // Taps on the error screen stay here instead of reaching the views beneath it.
        setClickable(true);
        setVisibility(GONE);
    }

    public void show(boolean show) {
        // GONE, so a hidden error screen takes no space in its parent.
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    /**
     * Runs the retry listener as a tap on the button would.
     */
    public void retry() {
        if (mRetryListener != null) {
            // Passes the retry button as the view, even when no tap happened.
            mRetryListener.onClick(mRetryView);
        }
    }

    public void setTipText(String text) {
        mTipView.setText(text);
    }

    public void setTipColor(int color) {
        mTipView.setTextColor(color);
    }

    public void setBtnTvColor(int color) {
        mRetryView.setTextColor(color);
    }

    public void setBtnBackground(int resId) {
        // Takes a drawable resource id, not a colour value.
        mRetryView.setBackgroundResource(resId);
    }
}
