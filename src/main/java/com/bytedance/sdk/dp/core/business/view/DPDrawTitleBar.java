/*
 * Inflates a centred horizontal bar and keeps references to its title text and progress view.
 * setRefreshing is the one switch: it shows or hides the progress view and swaps the title between
 * the refreshing string and the normal title string. Until setRefreshing is first called, the bar
 * shows whatever the inflated layout holds.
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
 * The draw feed's title bar; while refreshing it shows a spinner and the refreshing text.
 */
public class DPDrawTitleBar extends LinearLayout {

    private TextView mTitleView;
    private View mProgressView;

    public DPDrawTitleBar(Context context) {
        super(context);
        init();
    }

    public DPDrawTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_title_bar, "layout", "ttdp_view_title_bar"), this, "com.byted.dpsdkx");
        mTitleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_title_bar_text, "id", "ttdp_title_bar_text"));
        // Only visibility is changed on this view, so a plain View reference is enough.
        mProgressView = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_title_bar_progress, "id", "ttdp_title_bar_progress"));
    }

    public void setRefreshing(boolean refreshing) {
        // GONE rather than INVISIBLE, so the centred title moves to the middle when not
        // refreshing.
        mProgressView.setVisibility(refreshing ? VISIBLE : GONE);
        // Passes string resource ids, so the TextView looks up the text itself.
        mTitleView.setText(refreshing
                ? ZeusTransformUtils.mapRes(R.string.ttdp_title_bar_refreshing, "string", "ttdp_title_bar_refreshing")
                : ZeusTransformUtils.mapRes(R.string.ttdp_title_bar_text, "string", "ttdp_title_bar_text"));
    }
}
