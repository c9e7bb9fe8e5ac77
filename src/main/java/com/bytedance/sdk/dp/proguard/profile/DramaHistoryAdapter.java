/*
 * Fills the drama history page on top of BaseListAdapter. Each row is a DramaViewHolder bound from
 * the DramaEntity at its position: the title, an episode line formatted from index and total, and
 * a cover loaded through ImageLoader. Rows reach the base as VideoViewHolders, so bindVideo also
 * runs for each of them. resume rebinds every row when the page returns.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;

/**
 * The dramas the user watched, one row each: cover, title and the episode reached.
 */
public class DramaHistoryAdapter extends BaseListAdapter<DramaEntity> {

    private final DPWidgetUserProfileParam profileParams;
    private final RecyclerView recyclerView;

    public DramaHistoryAdapter(FeedViewModel viewModel, DPWidgetUserProfileParam profileParams, RecyclerView recyclerView) {
        // This fixed page type turns the base footer off by default and selects the drama empty
        // text.
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE);
        this.profileParams = profileParams;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = (Context) ZeusTransformUtils.wrapperContext(parent.getContext(), "com.byted.dpsdkx");
        return new DramaViewHolder(ZeusTransformUtils.inflate(LayoutInflater.from(context), ZeusTransformUtils.mapRes(R.layout.ttdp_item_drama_history, "layout", "ttdp_item_drama_history"), parent, false, "com.byted.dpsdkx"));
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DramaViewHolder dramaHolder = (DramaViewHolder) ZeusTransformUtils.preCheckCast(holder, DramaViewHolder.class, "com.byted.dpsdkx");
        // The base calls this only for positions below items.size(), so get stays in range. The
        // cast expects every listed item to be a DramaEntity.
        DramaEntity drama = (DramaEntity) ZeusTransformUtils.preCheckCast(items.get(position), DramaEntity.class, "com.byted.dpsdkx");
        dramaHolder.titleView.setText(drama.title);
        // The format string receives index first and total second, so a drama at episode 3 of 20
        // passes 3, then 20.
        dramaHolder.descView.setText(ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContext(holder.itemView.getContext(), "com.byted.dpsdkx"), "com.byted.dpsdkx")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_drama_history_index, "string", "ttdp_drama_history_index"), drama.index, drama.total));
        // An empty cover still goes through into(), which cancels the row's pending load and
        // clears the view.
        ImageLoader.with((Context) ZeusTransformUtils.wrapperContext(holder.itemView.getContext(), "com.byted.dpsdkx"))
                .load(drama.coverImage)
                .tag("home_page")
                .config(Bitmap.Config.RGB_565)
                .centerCrop()
                .into(dramaHolder.coverView);
    }

    /**
     * The page is shown again: the episodes reached may have moved on.
     */
    public void resume() {
        // A null recyclerView or an empty list skips the refresh, since with no items only the
        // empty cell would be rebound.
        if (recyclerView != null && !isDataEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Because this extends VideoViewHolder, the base looks up drawTag in the drama row as well and
     * calls bindVideo after each bind.
     */
    private static class DramaViewHolder extends VideoViewHolder {
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView descView;

        DramaViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_drama_history_cover, "id", "ttdp_drama_history_cover"));
            titleView = (TextView) itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_drama_history_title, "id", "ttdp_drama_history_title"));
            descView = (TextView) itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_drama_history_desc, "id", "ttdp_drama_history_desc"));
        }
    }
}
