package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * The bar shown under the controls after a follow succeeds. Its height is OFFSET, the space the
 * draw item keeps free above its controls for it.
 */
public class DPDrawFollowSuccLayout extends FrameLayout {

    public static final int OFFSET = ScreenUtils.dp2px(36);

    public DPDrawFollowSuccLayout(Context context) {
        super(context);
        init();
    }

    public DPDrawFollowSuccLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ZeusTransformUtils.inflate(getContext(), ZeusTransformUtils.mapRes(R.layout.ttdp_view_follow_succ, "layout", "ttdp_view_follow_succ"), this, "com.byted.dpsdkx");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(OFFSET, MeasureSpec.EXACTLY));
    }
}
