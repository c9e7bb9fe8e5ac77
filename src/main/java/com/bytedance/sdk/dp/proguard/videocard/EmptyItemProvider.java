/*
 * Supplies a blank spacer cell, matched to AdItem entries, whose pixel size follows the same width
 * and height rules as a video card. getCardWidth and getCardHeight call each other. For type 3
 * with a positive card height, the height is fixed and the width is derived from it. Otherwise the
 * width comes from the screen and the height from the width. getLayout reads cardParams, so
 * setCardParams must run first.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.model.AdItem;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class EmptyItemProvider extends AdapterItem {
    private DPWidgetVideoCardParams cardParams;
    private RecyclerView recyclerView;
    private int type;

    EmptyItemProvider() {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public void bind(ItemViewHolder holder, Object item, int position) {
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public Object getLayout() {
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")), ZeusTransformUtils.mapRes(R.layout.ttdp_video_card_empty_item, "layout", "ttdp_video_card_empty_item"), this.recyclerView, false, "com.byted.dpsdkx");
        ViewGroup.LayoutParams p = itemView.getLayoutParams();
        if (p != null) {
            // These helpers already return pixels, so no dp conversion is applied here.
            p.width = getCardWidth(this.type, this.cardParams.mCardHeight);
            p.height = getCardHeight(this.type, this.cardParams.mCardHeight);
            itemView.setLayoutParams(p);
        }
        return itemView;
    }

    @Override // com.bytedance.sdk.dp.proguard.viewholder.AdapterItem
    public boolean isForViewType(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, AdItem.class);
    }

    public void setCardParams(DPWidgetVideoCardParams params) {
        this.cardParams = params;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPosition(int type) {
        this.type = type;
    }

    public static int getCardWidth(int type, int cardHeight) {
        float ratio = 1.5182186f;
        // Type 2 divides by a larger ratio, giving a narrower card. On a 1080 px screen it yields
        // (int)(1080 / 2.586207) = 417 px instead of 711 px.
        if (type == 2) {
            ratio = 2.586207f;
        }
        // For type 3 with a positive height, the width comes from getCardHeight, which returns
        // directly in this case, so the recursion stops after one step.
        if (type == 3 && cardHeight > 0) {
            return (int) (getCardHeight(type, cardHeight) / 1.3562753f);
        }
        return (int) (ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / ratio);
    }

    public static int getCardHeight(int type, int cardHeight) {
        // Here cardHeight is in dp. Non-positive values fall through to the screen-width rule,
        // even for type 3.
        if (type == 3 && cardHeight > 0) {
            return ScreenUtils.dp2px(cardHeight);
        }
        // For example, a width of 711 px gives a height of (int)(711 × 1.3562753) = 964 px.
        return (int) (getCardWidth(type, cardHeight) * 1.3562753f);
    }
}
