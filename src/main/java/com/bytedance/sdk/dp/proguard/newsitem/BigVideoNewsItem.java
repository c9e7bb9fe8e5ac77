/*
 * Binds a feed item as a large video card: the base class fills the shared title, source, comment
 * and dislike views, then this class adds the duration label and a cover image. The layout is
 * picked from the global article list font style, so extra-large text gets its own XML.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 视频条目
 */
class BigVideoNewsItem extends NewsItemBase {

    public BigVideoNewsItem(FeedItem item, boolean hasMargin) {
        super(item, hasMargin);
    }

    @Override
    public int getLayoutId() {
        // Must agree with the isXL check in the base bind, which stops overriding text sizes when
        // this layout is in use.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_video_xl_font;
        }
        return R.layout.ttdp_item_news_video;
    }

    @Override
    public void bind(ItemViewHolder holder) {
        super.bind(holder);
        FeedItem feedItem = data;
        if (feedItem == null) {
            return;
        }

        holder.setText(R.id.ttdp_news_tv_video_duration, NumberFormatter.formatDuration(feedItem.getVideoDuration()));
        String imageUrl = null;
        if (feedItem.getCoverImage() != null) {
            imageUrl = feedItem.getCoverImage().getUrl();
        }
        // Falls back to the first cover list entry when there is no cover image or its URL is
        // null; with neither, a null URL reaches loadImage.
        if (imageUrl == null && feedItem.getCoverList() != null && !feedItem.getCoverList().isEmpty()) {
            ImageInfo meta = feedItem.getCoverList().get(0);
            imageUrl = meta.getUrl();
        }
        DPRoundImageView imageView = holder.findView(R.id.ttdp_news_video_image);
        imageView.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // Requested size is half the screen width by half the big image height dimension, e.g. 540
        // px wide on a 1080 px screen.
        holder.loadImage(R.id.ttdp_news_video_image, imageUrl,
                ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2,
                InnerManager.getContext().getResources().
                        getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
    }

}
