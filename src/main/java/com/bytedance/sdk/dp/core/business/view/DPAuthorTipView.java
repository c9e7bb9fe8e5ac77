/*
 * Builds in code a horizontal row of two text views, the value and then its label, both in the
 * same dark title colour; setData fills them.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * One count of the author page's header: the number and its label (likes, fans, follows).
 */
public class DPAuthorTipView extends LinearLayout {

    private TextView mValueView;
    private TextView mLabelView;

    public DPAuthorTipView(Context context) {
        super(context);
        init();
    }

    public DPAuthorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The colour is read once and shared by both texts.
        int textColor = ZeusTransformUtils.getResources(getContext(), "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_title_text_dark, "color", "ttdp_title_text_dark"));
        mValueView = new TextView(getContext());
        // setTextSize with no unit is in sp: 16 for the value and 12 for the label.
        mValueView.setTextSize(16);
        mValueView.setTextColor(textColor);
        mLabelView = new TextView(getContext());
        mLabelView.setTextSize(12);
        // A 4 dp left padding separates the label from the value.
        mLabelView.setPadding(ScreenUtils.dp2px(4), 0, 0, 0);
        mLabelView.setTextColor(textColor);
        // The value is added first, so the number shows left of its label even though setData
        // takes the label first.
        addView(mValueView);
        addView(mLabelView);
    }

    public void setData(String label, String value) {
        mLabelView.setText(label);
        mValueView.setText(value);
    }
}
