/*
 * Provides the header cell of the video card list by matching HeaderItem entries and returning a
 * mapped layout resource id, rather than an inflated view as the ad and empty providers do. No
 * per-item data or setter is involved, so the header needs no configuration from
 * VideoCardItemGroup.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.HeaderItem;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

/**
 * Header cell for HeaderItem entries. The layout is static, so bind has nothing to fill.
 */
class HeaderItemProvider extends AdapterItem {
    HeaderItemProvider() {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public void bind(ItemViewHolder holder, Object item, int position) {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_item_header, "layout", "ttdp_video_card_item_header");
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public boolean isForViewType(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, HeaderItem.class);
    }
}
