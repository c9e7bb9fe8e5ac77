/*
 * Lays out and binds ad placeholder cells for the card-style grid. It reuses the parent ad
 * holder's ad attaching and adds a half-width size and rounded corners.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridAdCardHolder extends GridAdItemHolder {

    @Override
    public Object getLayout() {
        View rootView = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(recyclerView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_grid_ad_card, "layout", "ttdp_item_grid_ad_card"),
                recyclerView,
                false,
                "com.byted.dpsdkx");
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            int parentWidth = recyclerView.getWidth();
            if (parentWidth > 0) {
                // Each card takes half the list width, and its height scales the width minus a
                // 12dp margin by the fixed ratio, then adds the margin back. With a 1080 px list
                // and 12dp at 36 px, width is 540 and height is (504 × 1.6149733) + 36 ≈ 849.9,
                // truncated to 849.
                int width = (parentWidth / 2);
                layoutParams.width = width;
                float heightRatio = 1.6149733F;
                layoutParams.height = (int) ((width - ScreenUtils.dp2px(12.0F)) * heightRatio + ScreenUtils.dp2px(12.0F));
            }
            rootView.setLayoutParams(layoutParams);
        }
        return rootView;
    }

    @Override
    public void bind(ItemViewHolder holder, Object data, int position) {
        // The parent bind attaches the ad view first; here the ad frame is only clipped to a
        // rounded rectangle with a 6dp radius.
        super.bind(holder, data, position);
        FrameLayout frame = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_ad_frame, "id", "ttdp_grid_item_ad_frame")), FrameLayout.class, "com.byted.dpsdkx");
        // Outline clipping needs API 21, so older devices show square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            frame.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), ScreenUtils.dp2px(6.0F));
                }
            });
            frame.setClipToOutline(true);
        }
    }

}
