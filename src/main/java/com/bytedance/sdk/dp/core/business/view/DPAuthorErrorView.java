package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The author page's works area when they could not be loaded: a tap-to-retry text. The page sets
 * what a tap does.
 */
public class DPAuthorErrorView extends TextView {

    public DPAuthorErrorView(Context context) {
        super(context);
        init();
    }

    public DPAuthorErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(ZeusTransformUtils.mapRes(R.string.ttdp_author_error_retry, "string", "ttdp_author_error_retry"));
    }
}
