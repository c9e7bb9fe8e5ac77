/*
 * Binds one AuthorMix to a list row by writing its mix name into the title TextView, shortened
 * when long.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.text.TextUtils;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.AuthorMix;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;

public class AuthorMixItemHolder extends ItemBinder<AuthorMix> {
    public AuthorMixItemHolder(AuthorMix data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_author_mix_item_view, "layout", "ttdp_author_mix_item_view");
    }

    @Override
    public void bind(ItemViewHolder viewHolder) {
        TextView v = (TextView) ZeusTransformUtils.preCheckCast(viewHolder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_draw_mix_title, "id", "ttdp_draw_mix_title")), TextView.class, "com.byted.dpsdkx");
        AuthorMix mix = (AuthorMix) ZeusTransformUtils.preCheckCast(data, AuthorMix.class, "com.byted.dpsdkx");
        String title = mix.getMixName();
        // Names longer than 7 chars keep their first 7 and get "..." appended, so a 10-char name
        // shows as 7 chars plus the ellipsis. Null, empty or short names are set as they are.
        if (!TextUtils.isEmpty(title) && title.length() > 7) {
            title = title.substring(0, 7) + "...";
            v.setText(title);
        } else {
            v.setText(title);
        }
    }
}
