/*
 * Binds a feed item as a video card in the article list. After the base binder runs, it sets a
 * placeholder title when the item has none, a source line made of a fixed label plus the shortened
 * author name, and the formatted duration. The cover comes from the cover image or else the first
 * list image. Its scale mode, corner radius and background follow remote settings. With the margin
 * flag the row is inset 12dp on each side and given a card background.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 视频
 */
//文章列表 视频布局
class VideoNewsItem extends NewsItemBase {

    public VideoNewsItem(FeedItem data, boolean withMargin) {
        super(data, withMargin);
    }

    @Override
    public int getLayoutId() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_video_xl_font;
        }
        return R.layout.ttdp_item_news_video;
    }

    @Override
    public void onViewAttached(View itemView) {
        if (hasMargin) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                ((RecyclerView.LayoutParams) params).leftMargin = ScreenUtils.dp2px(12);
                ((RecyclerView.LayoutParams) params).rightMargin = ScreenUtils.dp2px(12);
                itemView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void bind(ItemViewHolder holder) {
        super.bind(holder);
        if (data == null) {
            return;
        }

        if (hasMargin) {
            holder.itemView.setBackgroundResource(R.drawable.ttdp_shape_meiyou_bg);
        }

        // When the item's title is empty, the title view is set to a localized video label.
        if (TextUtils.isEmpty(data.getTitle())) {
            String videoText = InnerManager.getContext().getString(R.string.ttdp_news_draw_video_text);
            holder.setText(R.id.ttdp_news_title, videoText);
        }
        // The label is followed by two spaces. The author name, shortened by ellipsize with a
        // limit of 12, is added only when present, so an item with no author shows the label
        // alone.
        StringBuilder builder = new StringBuilder();
        builder.append("小视频")
                .append("  ");
        if (data.getAuthor() != null && !TextUtils.isEmpty(data.getAuthor().getName())) {
            builder.append(NumberFormatter.ellipsize(data.getAuthor().getName(), 12));
        }
        holder.setText(R.id.ttdp_news_source, builder.toString());
        holder.setText(R.id.ttdp_news_tv_video_duration, NumberFormatter.formatDuration(data.getVideoDuration()));

        String imageUrl = null;
        // The dedicated cover image is used first. The first image of the list is used only when
        // the cover is missing or its URL is null, and the URL may still end up null.
        if (data.getCoverImage() != null) {
            imageUrl = data.getCoverImage().getUrl();
        }
        if (imageUrl == null) {
            if (data.getImageList() != null && !data.getImageList().isEmpty()) {
                imageUrl = data.getImageList().get(0).getUrl();
            }
        }
        DPRoundImageView imageView = (DPRoundImageView) holder.findView(R.id.ttdp_news_video_image);
        imageView.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        ImageRequestBuilder request = ImageLoader.with(InnerManager.getContext()).load(imageUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit();
        // The request and the view get the same scale mode, so the decoded bitmap matches how it
        // is drawn.
        if (!SettingsManager.getInstance().isVideoCoverCenterInside()) {
            request.centerCrop();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            request.centerInside();
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // In center-inside mode the corner radius set above is reset to 0, and the view
            // background is filled with the configured cover color.
            imageView.setCornerRadius(0);
            imageView.setBackgroundColor(Color.parseColor(SettingsManager.getInstance().getVideoCoverBgColor()));
        }
        request.into(imageView);
    }
}
