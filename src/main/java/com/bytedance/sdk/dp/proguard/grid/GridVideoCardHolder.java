/*
 * Inflates and binds the card used for feed items in a two-column RecyclerView. Each card is half
 * the list's width, and its cover keeps a fixed height-to-width ratio. getLayout derives
 * coverWidth from the RecyclerView's current width and bind reuses it, so setRecyclerView must be
 * called before getLayout. A long press on the card passes the anchor view, position and item to
 * the listener from setListener.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridVideoCardHolder extends AdapterItem<Object> {

    /**
     * Stays 0 until getLayout sees a RecyclerView with a nonzero width; while it is 0, bind leaves
     * the cover at its layout size.
     */
    private int coverWidth;
    private RecyclerView recyclerView;
    private GridAdAdapter.ItemClickListener listener;

    private DPWidgetGridParams gridParams;
    private String scene;

    public void setListener(GridAdAdapter.ItemClickListener listener) {
        this.listener = (GridAdAdapter.ItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridAdAdapter.ItemClickListener.class, "");
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setParams(DPWidgetGridParams gridParams, String scene) {
        this.gridParams = gridParams;
        this.scene = scene;
    }

    @Override
    public Object getLayout() {
        // Passing recyclerView as the parent with attachToRoot false builds proper layout params
        // without adding the view to the list.
        View view = ZeusTransformUtils.inflate(LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, "")),
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_grid_video_card, "layout", "ttdp_item_grid_video_card"), recyclerView, false, "");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int width = recyclerView.getWidth();
            // Before the list is laid out its width is 0, and the card keeps its layout size; for
            // example, a width of 1080 gives 540-pixel cards.
            if (width > 0) {
                lp.width = columnWidth(width);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                coverWidth = lp.width;
            }
            view.setLayoutParams(lp);
        }
        return view;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return ZeusTransformUtils.instanceOf(item, FeedItem.class);
    }

    @Override
    public void bind(final ItemViewHolder holder, Object object, final int position) {
        if (holder == null || !ZeusTransformUtils.instanceOf(object, FeedItem.class)) {
            return;
        }
        final FeedItem feed = (FeedItem) ZeusTransformUtils.preCheckCast(object, FeedItem.class, "");

        // Prefers the cover image URL and falls back to the first cover-list entry; it stays null
        // if neither exists.
        String coverUrl = null;
        if (feed.getCoverImage() != null) {
            coverUrl = feed.getCoverImage().getUrl();
        }
        if (coverUrl == null && feed.getCoverList() != null && !feed.getCoverList().isEmpty()) {
            coverUrl = ((ImageInfo) ZeusTransformUtils.preCheckCast(feed.getCoverList().get(0), ImageInfo.class, "")).getUrl();
        }

        String authorName = null;
        String avatarUrl = null;
        if (feed.getAuthor() != null) {
            authorName = feed.getAuthor().getName();
            avatarUrl = feed.getAuthor().getAvatarUrl();
        }

        ImageView ivCover = (ImageView) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_cover, "", "ttdp_grid_item_cover")), ImageView.class, "");
        // For example, coverWidth 540 gives a cover height of (int)(540 × 1.2108433) = 653.
        if (coverWidth > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    ZeusTransformUtils.preCheckCast(ivCover.getLayoutParams(), RelativeLayout.LayoutParams.class, "");
            lp.width = coverWidth;
            lp.height = coverHeight(coverWidth);
            ivCover.setLayoutParams(lp);
        }
        // The card carries its FeedItem as a tag under the layout id.
        holder.setTag2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_layout, "", "ttdp_grid_item_layout"), feed);
        // Requests the cover at half the screen width and half the screen height.
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_cover, "", "ttdp_grid_item_cover"), coverUrl, ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, "")) / 2, ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, "")) / 2);
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_desc, "", "ttdp_grid_item_desc"), feed.getTitle());
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_author, "", "ttdp_grid_item_author"), authorName);
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_like, "", "ttdp_grid_item_like"), NumberFormatter.format(feed.getLikeCount(), 2));
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_avatar, "", "ttdp_grid_item_avatar"), avatarUrl, ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(16.0F));
        // Only a long press reaches the listener; returning true consumes the press so no ordinary
        // click follows.
        holder.setOnLongClickListener2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_layout, "", "ttdp_grid_item_layout"), new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemClick(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_anchor_view, "", "ttdp_grid_item_anchor_view")), position, feed);
                return true;
            }
        });
    }

    /**
     * Integer division drops the remainder; for example, 1081 gives 540.
     */
    public static int columnWidth(int layoutWidth) {
        return layoutWidth / 2;
    }

    /**
     * The cast truncates toward zero, so the height is rounded down for positive widths.
     */
    public static int coverHeight(int coverWidth) {
        return (int) (coverWidth * 1.2108433F);
    }
}
