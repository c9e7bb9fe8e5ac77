/*
 * Builds a vertical, centred column in code: a ProgressBar above a TextView holding the loading
 * string. Only the text size can be changed afterwards.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * A centred spinner with the loading text, shown until a list's first page arrives.
 */
public class DPLoadingView extends LinearLayout {

    private TextView mTextView;

    public DPLoadingView(Context context) {
        super(context);
        init();
    }

    public DPLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Added first, so the spinner sits above the text.
        addView(new ProgressBar(getContext()));
        mTextView = new TextView(getContext());
        mTextView.setText(ZeusTransformUtils.getResources(getContext(), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_news_loading_text, "string", "ttdp_news_loading_text")));
        addView(mTextView);
    }

    public void setTextSize(int unit, float size) {
        // unit is a TypedValue unit such as COMPLEX_UNIT_SP, which tells the TextView how to read
        // size.
        mTextView.setTextSize(unit, size);
    }
}
