/*
 * Binds one FeedItem into a grid cell of an author's video list. When the view is attached, its
 * height is fixed from the list's width. bind then fills in the formatted like count and loads a
 * cover image at half the cell's size. The RecyclerView passed in is kept only so both steps can
 * read its width.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class AuthorVideoHolder extends ItemBinder<FeedItem> {

    /**
     * Read only for its width; both sizing steps divide that width by three.
     */
    private RecyclerView recyclerView;

    public AuthorVideoHolder(FeedItem data, RecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_author2_video, "layout", "ttdp_item_author2_video");
    }

    @Override
    public void onViewAttached(View itemView) {
        // Row height follows a 125:165 width-to-height ratio with three cells per row. Integer
        // division truncates at each step, e.g. a width of 1080 gives 360 * 165 / 125 = 475.
        // Before the list's first layout its width is 0; the list spans the screen.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : ScreenUtils.getScreenWidth(itemView.getContext());
            // 宽高比 125 : 165 , 3 个一行
            params.height = width / 3 * 165 / 125;
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void bind(ItemViewHolder holder) {
        holder.setText(ZeusTransformUtils.mapRes(R.id.ttdp_item_author2_like, "id", "ttdp_item_author2_like"),
                NumberFormatter.format(data.getLikeCount(), 2));
        // The cover URL comes from the single cover image first, then from the first entry of the
        // cover list. With neither, null is passed on to loadImage.
        String cover = null;
        if (data.getCoverImage() != null) {
            cover = data.getCoverImage().getUrl();
        }
        if (cover == null && data.getCoverList() != null && !data.getCoverList().isEmpty()) {
            cover = ((ImageInfo) data.getCoverList().get(0)).getUrl();
        }

        // 宽高比 125 ：165
        int width = recyclerView.getWidth() / 3;
        int height = width * 165 / 125;
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_item_author2_cover, "id", "ttdp_item_author2_cover"),
                cover, width / 2, height / 2);
    }
}
