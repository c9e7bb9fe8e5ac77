/*
 * Binds a list item with a fixed block layout: bind fills in nothing, and onViewAttached only sets
 * the item's height once it has layout params.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;

public class AuthorBlockItemHolder extends ItemBinder<Object> {
    public AuthorBlockItemHolder(Object data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_author_block_view, "layout", "ttdp_item_author_block_view");
    }

    @Override
    public void bind(ItemViewHolder viewHolder) {

    }

    @Override
    public void onViewAttached(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // A view without layout params is left at its own size, because there is nothing to set a
        // height on.
        if (params != null) {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
            float density = ZeusTransformUtils.getResources(context, "com.byted.dpsdkx").getDisplayMetrics().density;
            // Converts 300 dp to pixels with the plugin resources' density, so at density 2.0 the
            // height is 600 px and at 2.75 it is 825 px after the int cast truncates.
            params.height = (int) (300 * density);
            itemView.setLayoutParams(params);
        }
    }
}
