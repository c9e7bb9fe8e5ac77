/*
 * Adapter item for FeedItem entries in a two-column video grid. getLayout inflates the card and,
 * once the RecyclerView has a width, sizes it to half that width with a fixed height ratio. bind
 * fills the cover, title, author, like count and avatar, and makes the close button report its
 * click to the listener. setRecyclerView has to be called before getLayout, and setListener before
 * a close button can be tapped.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

class GridVideoItemHolder extends AdapterItem<Object> {

    /**
     * Serves as the inflation parent, and its width sets the card size; getLayout reads it
     * directly, so it must be set first.
     */
    private RecyclerView recyclerView;
    private GridAdAdapter.ItemClickListener listener;

    private DPWidgetGridParams gridParams;
    private String scene;

    public void setListener(GridAdAdapter.ItemClickListener listener) {
        // The listener is passed through ZeusTransformUtils.wrapperContextForParams before it is
        // stored, and the close button's click handler calls it.
        this.listener = (GridAdAdapter.ItemClickListener) ZeusTransformUtils.wrapperContextForParams(listener, GridAdAdapter.ItemClickListener.class, "");
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setParams(DPWidgetGridParams params, String scene) {
        this.gridParams = params;
        this.scene = scene;
    }

    @Override
    public Object getLayout() {
        LayoutInflater inflater = LayoutInflater.from((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, ""));
        // The RecyclerView is given as the parent so the root gets layout params, but attachToRoot
        // is false because the RecyclerView adds the view itself.
        View view = ZeusTransformUtils.inflate(inflater,
                ZeusTransformUtils.mapRes(R.layout.ttdp_item_grid_video, "layout", "ttdp_item_grid_video"),
                recyclerView, false, "");
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int width = recyclerView.getWidth();
            // Before the RecyclerView is laid out its width is 0, and the card then keeps the size
            // from its XML layout.
            if (width > 0) {
                lp.width = adCardWidth(width);
                lp.height = adCardHeight(width);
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
        // Only FeedItem objects are bound; anything else leaves the holder's views as they were.
        if (holder == null || !ZeusTransformUtils.instanceOf(object, FeedItem.class)) {
            return;
        }
        final FeedItem itemData = (FeedItem) ZeusTransformUtils.preCheckCast(object, FeedItem.class, "");

        String coverUrl = null;
        if (itemData.getCoverImage() != null) {
            coverUrl = itemData.getCoverImage().getUrl();
        }
        // The cover falls back to the first entry of the cover list when there is no cover image
        // or its url is null; if both are missing, coverUrl stays null.
        if (coverUrl == null && itemData.getCoverList() != null
                && !itemData.getCoverList().isEmpty()) {
            coverUrl = ((ImageInfo) ZeusTransformUtils.preCheckCast(itemData.getCoverList().get(0), ImageInfo.class, "")).getUrl();
        }

        String authName = null;
        String avatarUrl = null;
        if (itemData.getAuthor() != null) {
            authName = itemData.getAuthor().getName();
            avatarUrl = itemData.getAuthor().getAvatarUrl();
        }

        holder.setTag2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_layout, "", "ttdp_grid_item_layout"), itemData);
        holder.setVisible(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_cover, "", "ttdp_grid_item_cover"), true);
        // The cover is requested at half the screen's width and height, not at the card's measured
        // size.
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_cover, "", "ttdp_grid_item_cover"), coverUrl, ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, "")) / 2, ScreenUtils.getScreenHeight((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), ""), Context.class, "")) / 2);
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_desc, "", "ttdp_grid_item_desc"), itemData.getTitle());
        holder.setTextSize2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_desc, "", "ttdp_grid_item_desc"), (float) SettingsManager.getInstance().getAdDescTextSize());
        // The author name is shortened by NumberFormatter.ellipsize with a limit of 12; a null
        // name is passed through as null.
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_author, "", "ttdp_grid_item_author"), NumberFormatter.ellipsize(authName, 12));
        holder.setTextSize2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_author, "", "ttdp_grid_item_author"), (float) SettingsManager.getInstance().getAdAuthorTextSize());
        // Appending "" turns the formatted like count into a String for setText2.
        holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_like, "", "ttdp_grid_item_like"), NumberFormatter.format(itemData.getLikeCount(), 2) + "");
        holder.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_avatar, "", "ttdp_grid_item_avatar"), avatarUrl, ScreenUtils.dp2px(10.0F), ScreenUtils.dp2px(10.0F));
        // The close view is set to 20 dp before its click listener is attached.
        ScreenUtils.setViewSize(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_close, "", "ttdp_grid_item_close")), ScreenUtils.dp2px(20.0F));
        holder.setOnClickListener2(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_close, "", "ttdp_grid_item_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and itemData are captured at bind time, so the click reports the
                // position the item had when it was bound.
                listener.onItemClick(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_close, "", "ttdp_grid_item_close")), position, itemData);
            }
        });
    }

    public static int adCardWidth(int layoutWidth) {
        // Half the layout width minus 1 dp. For example, a width of 1080 px at a density where 1
        // dp is 3 px gives 540 - 3 = 537.
        return (layoutWidth / 2) - ScreenUtils.dp2px(1.0F);
    }

    public static int adCardHeight(int layoutWidth) {
        // The height is the card width times a fixed factor, truncated. For example, 537 *
        // 1.6149733 ≈ 867.2, which gives 867.
        return (int) (adCardWidth(layoutWidth) * 1.6149733F);
    }
}
