/*
 * Hosts an externally supplied view inside a list item. bind caps the container at half the screen
 * height, detaches the item's stick view from wherever it currently sits, clears the container and
 * adds the view, so one view object can move between recycled holders.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.content.Context;
import android.view.ViewGroup;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.MaxHeightFrameLayout;
import com.bytedance.sdk.dp.proguard.model.StickItem;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class StickNewsView extends NewsItemView<StickItem> {

    public StickNewsView(StickItem data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_news_item_stick_view, "layout", "ttdp_news_item_stick_view");
    }

    @Override
    public void bind(ItemViewHolder vh) {
        MaxHeightFrameLayout container = (MaxHeightFrameLayout) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_container, "id", "ttdp_container")), MaxHeightFrameLayout.class, "com.byted.dpsdkx");
        // This is integer division of the screen height; for example, 1920 px gives a 960 px cap.
        container.setMaxHeight(ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 2);
        // With null data or no stick view, the container keeps whatever children it already had.
        if (data != null) {
            if (((StickItem) ZeusTransformUtils.preCheckCast(data, StickItem.class, "com.byted.dpsdkx")).stickView != null) {
                // An Android view may have only one parent, so it is removed from its current
                // parent before being added here. A failure while detaching or clearing is only
                // printed, and addView still runs.
                try {
                    if (((StickItem) ZeusTransformUtils.preCheckCast(data, StickItem.class, "com.byted.dpsdkx")).stickView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) ZeusTransformUtils.preCheckCast(((StickItem) ZeusTransformUtils.preCheckCast(data, StickItem.class, "com.byted.dpsdkx")).stickView.getParent(), ViewGroup.class, "com.byted.dpsdkx");
                        parent.removeView(((StickItem) ZeusTransformUtils.preCheckCast(data, StickItem.class, "com.byted.dpsdkx")).stickView);
                    }
                    container.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.addView(((StickItem) ZeusTransformUtils.preCheckCast(data, StickItem.class, "com.byted.dpsdkx")).stickView);
            }
        }
    }
}
