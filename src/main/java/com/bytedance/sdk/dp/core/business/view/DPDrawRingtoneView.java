/*
 * Builds a horizontal row from an inflated layout and keeps only its title text for updates. The
 * row starts GONE, and setCustomMode is the one switch that shows it. setTitle and setTextSize
 * change the title whether or not the row is visible.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The ringtone line of a custom (ringtone) card: a label and the ringtone's title. Shown only in
 * custom mode.
 */
public class DPDrawRingtoneView extends LinearLayout {

    private TextView mTitleView;

    public DPDrawRingtoneView(Context context) {
        super(context);
        init();
    }

    public DPDrawRingtoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_ringtone, "layout", "ttdp_view_ringtone"), this, "com.byted.dpsdkx");
        mTitleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ringtone_title_text, "id", "ttdp_ringtone_title_text"));
        // Hidden by default, so the row takes no space outside custom mode.
        setVisibility(GONE);
    }

    public void setCustomMode(boolean custom) {
        setVisibility(custom ? VISIBLE : GONE);
    }

    /**
     * Title size in sp.
     */
    public void setTextSize(float size) {
        mTitleView.setTextSize(size);
    }

    /**
     * The title can be set while the row is hidden and appears once custom mode is turned on.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
