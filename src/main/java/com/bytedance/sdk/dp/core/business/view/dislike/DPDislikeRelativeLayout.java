/*
 * Builds the dislike popup's single button in code: a white, centred TextView with black 14 sp
 * text loaded through ZeusTransformUtils from the string resource. A tap first runs the dismiss
 * runnable and then the optional callback, so DislikeWindowManager closes the popup before the
 * callback acts.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * Content of the dislike popup: one "not interested" button; a tap runs the callback.
 */
public class DPDislikeRelativeLayout extends RelativeLayout {

    private final TextView mDislikeView;

    public DPDislikeRelativeLayout(Context context, final DislikeRelativeCallback callback, final Runnable dismiss) {
        super(context);
        mDislikeView = new TextView(context);
        mDislikeView.setText(ZeusTransformUtils.getResources(context, "com.byted.dpsdkx").getString(
                ZeusTransformUtils.mapRes(R.string.ttdp_dislike_index_dislike_text, "string", "ttdp_dislike_index_dislike_text")));
        mDislikeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDislikeView.setTextColor(Color.BLACK);
        mDislikeView.setBackgroundColor(Color.WHITE);
        mDislikeView.setGravity(Gravity.CENTER);
        // 12 dp in px for the sides, with half of it above and below; at a density of 2 that is 24
        // px and 12 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mDislikeView.setPadding(pad, pad / 2, pad, pad / 2);
        mDislikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is run without a check and must not be null; callback may be null.
                dismiss.run();
                if (callback != null) {
                    callback.call();
                }
            }
        });
        addView(mDislikeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public interface DislikeRelativeCallback {
        void call();
    }
}
