/*
 * Shows a user's favorited videos as fixed-size cover tiles in a RecyclerView, using the items
 * list and view model held by BaseListAdapter. The constructor computes one tile width and height,
 * from the profile parameters or from the screen width, and every created row and every cover load
 * reuses that pair. Binding loads the first cover and the formatted like count. A tap on a cover
 * opens DPDrawPlayActivity with the whole item list, the tapped position and the view model's page
 * index.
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
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.feed.FeedViewModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseListAdapter<FeedItem> {
    private final DPWidgetUserProfileParam profileParams;

    /**
     * Both sizes start at 0 and are filled by resolveItemSize from the constructor.
     * onCreateItemViewHolder applies them only when both are positive.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private Map<String, Object> extraParams;

    public FavoriteVideoAdapter(FeedViewModel feedViewModel,
                                DPWidgetUserProfileParam profileParams,
                                Map<String, Object> extraParams) {
        super(feedViewModel, DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx");
        this.profileParams = profileParams;
        this.extraParams = extraParams;
        // This must run after profileParams is assigned, since resolveItemSize reads its mWidth
        // and mHeight.
        resolveItemSize();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(parent.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        final View view = ZeusTransformUtils.inflate(LayoutInflater.from(context), ZeusTransformUtils.mapRes(R.layout.ttdp_item_favaorite_video, "layout", "ttdp_item_favaorite_video"), parent, false, "com.byted.dpsdkx");
        ViewGroup.LayoutParams params = null;
        // Layout params that the view already has are resized in place. A view without params gets
        // new ones of the tile size.
        if (itemWidth > 0 && itemHeight > 0) {
            params = view.getLayoutParams();
            if (params != null) {
                params.width = itemWidth;
                params.height = itemHeight;
            } else {
                params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            view.setLayoutParams(params);
        }
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder videoHolder = (FavoriteViewHolder) ZeusTransformUtils.preCheckCast(holder, FavoriteViewHolder.class, "com.byted.dpsdkx");
        FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(items.get(position), FeedItem.class, "com.byted.dpsdkx");
        bindCover(videoHolder, item);
        videoHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so a
                // recycled or shifted row opens the item it shows now. NO_POSITION means the row
                // is no longer backed by an adapter item.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                DPDrawPlayActivity.start(items, profileParams, adapterPosition,
                        viewModel.getPageIndex(), extraParams);
            }
        });
        videoHolder.likeCountView.setText(NumberFormatter.format(item.getLikeCount(), 2));
    }

    private void bindCover(@NonNull FavoriteViewHolder holder, FeedItem item) {
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(holder.itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        List<ImageInfo> covers = item.getCoverList();
        // Only the first cover is used. With no cover, or an empty URL, nothing is loaded: the
        // row's pending load is cancelled and the view cleared.
        String coverStr = null;
        if (covers != null && !covers.isEmpty()) {
            //封面默认采用第一张图片
            ImageInfo coverInfo = (ImageInfo) ZeusTransformUtils.preCheckCast(covers.get(0), ImageInfo.class, "com.byted.dpsdkx");
            coverStr = coverInfo.getUrl();
        }
        // The image is resized to exactly the tile size and center-cropped, so a cover of any
        // aspect fills the 124:165 tile. The "home_page" tag is also used by FocusAdapter's avatar
        // loads.
        ImageLoader.with(context)
                .load(coverStr)
                .tag("home_page")
                .config(Bitmap.Config.RGB_565)
                .resize(itemWidth, itemHeight)
                .centerCrop()
                .into(holder.coverView);
    }

    private static class FavoriteViewHolder extends VideoViewHolder {

        private final ImageView coverView;
        private final TextView likeCountView;

        public FavoriteViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = (ImageView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_grid_item_cover, "id", "ttdp_grid_item_cover")), ImageView.class, "com.byted.dpsdkx");
            likeCountView = (TextView) ZeusTransformUtils.preCheckCast(itemView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_like_count, "id", "ttdp_like_count")), TextView.class, "com.byted.dpsdkx");
        }
    }

    private void resolveItemSize() {
        int width = profileParams.mWidth;
        int height = profileParams.mHeight;
        // If either dimension is 0, the screen width in pixels is used instead, so a width given
        // without a height is ignored.
        if (width == 0 || height == 0) {
            width = ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
            // Three tiles share the width minus 2dp, and the height keeps a 124:165 ratio.
            // Example: a 1080px screen at 3x density has dp2px(2)=6, so size=(1080-6)/3=358.0.
            // That gives itemWidth 358 and itemHeight (int)(165*358/124)=(int)476.33=476.
            float size = (width - ScreenUtils.dp2px(2.0F)) * 1.0f / 3;
            itemWidth = (int) size;
            itemHeight = (int) (165.0f * size / 124.0f);
        } else {
            // Here mWidth is in dp, so it is converted to pixels before the same three-way split.
            width = ScreenUtils.dp2px(width);
            float size = (width - ScreenUtils.dp2px(2.0F)) * 1.0f / 3;
            itemWidth = (int) size;
            itemHeight = (int) (165.0f * size / 124.0f);
        }
    }
}
