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
 * The pull hint that replaces the title bar while the draw feed is pulled down: the pull
 * progress, and "release to refresh" once the pull is far enough.
 */
public class DPDrawTitleRefresh extends LinearLayout {

    private TextView mTextView;
    private ProgressBar mProgressBar;

    public DPDrawTitleRefresh(Context context) {
        super(context);
        init();
    }

    public DPDrawTitleRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_title_refresh, "layout", "ttdp_view_title_refresh"), this, "com.byted.dpsdkx");
        mTextView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_title_refresh_text, "id", "ttdp_title_refresh_text"));
        mProgressBar = (ProgressBar) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_title_refresh_progress, "id", "ttdp_title_refresh_progress"));
    }

    /**
     * @param progress the pull fraction, 0 to 1; 1 means a release refreshes
     */
    public void setProgress(float progress) {
        mProgressBar.setProgress((int) (Math.min(Math.max(progress, 0f), 1f) * 100));
        mTextView.setText(progress >= 1f
                ? ZeusTransformUtils.mapRes(R.string.ttdp_title_refresh_release, "string", "ttdp_title_refresh_release")
                : ZeusTransformUtils.mapRes(R.string.ttdp_title_refresh_pull, "string", "ttdp_title_refresh_pull"));
    }
}
