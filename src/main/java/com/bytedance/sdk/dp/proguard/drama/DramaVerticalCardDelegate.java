/*
 * Renders DramaEntity items as cards in a two-column grid. getLayout inflates each card at half
 * the parent width minus a 10dp gap and records that width. bind uses the recorded width to size
 * the cover at a 0.5625 ratio, loads the cover image and fills the title and info text.
 * setParentView must be called before inflation because both methods read parentView.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.proguard.image.CachePolicy;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

public class DramaVerticalCardDelegate extends AdapterItem {

    private RecyclerView parentView;
    /**
     * Zero until the first inflate; while it is zero, bind leaves the cover's layout size
     * unchanged.
     */
    private int itemWidth;

    public void setParentView(RecyclerView parentView) {
        this.parentView = parentView;
    }

    @Override
    public Object getLayout() {
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from(
                (Context) ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_drama_vertical_card, "layout", "ttdp_item_drama_vertical_card"),
                parentView, false, "com.byted.dpsdkx");
        // Two columns with a 10dp gap and ratio 0, so height is WRAP_CONTENT. E.g. width 1080 at
        // density 3 gives (1080 - 30) / 2 = 525 px.
        itemView.setLayoutParams(GridLayoutUtils
                .applyLayoutParams(itemView.getLayoutParams(), parentView.getWidth(), 10, 2, 0));
        // Recomputed on every inflate and read by bind, so covers follow the width seen at the
        // latest inflate.
        itemWidth = GridLayoutUtils.calcItemWidth(parentView.getWidth(), 10, 2);
        return itemView;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        return data instanceof DramaEntity;
    }

    @Override
    public void bind(ItemViewHolder holder, Object data, int position) {
        // Guards against holders or data of another type, since the adapter could pass any item
        // here.
        if (holder == null || !(data instanceof DramaEntity)) {
            return;
        }
        ImageView cover = (ImageView) holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_cover, "id", "ttdp_drama_cover"));
        // A span count of 0 keeps the width at itemWidth, and height is width / 0.5625; e.g. 525
        // px wide gives 933 px tall.
        ViewGroup.LayoutParams lp = GridLayoutUtils.applyLayoutParams(cover.getLayoutParams(), itemWidth, 0, 0, 0.5625F);
        cover.setLayoutParams(lp);

        TextView title = (TextView) holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_title, "id", "ttdp_drama_title"));
        title.setMaxEms(9);

        final DramaEntity item = (DramaEntity) data;
        // The image is requested at the cover's computed size so the decoded bitmap matches the
        // view.
        loadCover((Context) ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), cover, item.coverImage, lp.width, lp.height);

        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_drama_title, "id", "ttdp_drama_title"), item.title);
        // The info string is filled with a status label and the episode total; status 0 selects
        // "已完结" (finished), and any other value selects "未完结" (not finished).
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_drama_info, "id", "ttdp_drama_info"),
                String.format(ZeusTransformUtils.getResources(parentView, "com.byted.dpsdkx")
                        .getString(ZeusTransformUtils.mapRes(R.string.ttdp_drama_info, "string", "ttdp_drama_info")),
                item.status == 0 ? "已完结" : "未完结", item.total));
    }

    /**
     * Decodes as RGB_565, center-cropped and resized to the given size. It is tagged "draw_video"
     * and loaded with the NO_CACHE and NO_STORE memory policies.
     */
    private void loadCover(Context context, ImageView imageView, String url, int width, int height) {
        ImageLoader.with((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx")).load(url)
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .resize(width, height)
                .tag("draw_video")
                .memoryPolicy(CachePolicy.NO_CACHE, new CachePolicy[]{CachePolicy.NO_STORE})
                .into(imageView);
    }

}
