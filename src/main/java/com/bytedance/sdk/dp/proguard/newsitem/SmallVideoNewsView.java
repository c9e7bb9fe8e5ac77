/*
 * Shows a news item with a small video thumbnail and a duration label. bind lets the base class
 * fill the shared fields, writes the formatted duration, then picks a cover URL and loads it into
 * a rounded image view sized from the same dimensions as the small image item. Both the layout and
 * the image size follow the global list font style.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.content.Context;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;

/**
 * Fun: 小图视频资讯
 */
class SmallVideoNewsView extends NewsItemBase {

    public SmallVideoNewsView(FeedItem news, boolean margin) {
        super(news, margin);
    }

    @Override
    public int getLayoutId() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_small_video_xl_font, "layout", "ttdp_item_news_small_video_xl_font");
        } else {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_small_video, "layout", "ttdp_item_news_small_video");
        }
    }

    @Override
    public void bind(ItemViewHolder vh) {
        super.bind(vh);

        // With no data, the duration and cover steps below are skipped after the base binding.
        if (data == null) {
            return;
        }

        FeedItem news = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");

        // The raw duration value from the item is turned into display text by
        // NumberFormatter.formatDuration.
        vh.setText(ZeusTransformUtils.mapRes(R.id.ttdp_news_tv_video_duration, "id", "ttdp_news_tv_video_duration"), NumberFormatter.formatDuration(news.getVideoDuration()));
        // The cover URL is chosen in two steps: the dedicated cover image wins, and the first list
        // image is used only when that gives no URL, either because there is no cover image or
        // because its URL is null. Example: with no cover and a list [a, b], the URL of a is used;
        // if both steps fail, the URL stays null.
        String coverUrl = null;
        if (news.getCoverImage() != null) {
            coverUrl = news.getCoverImage().getUrl();
        }
        if (coverUrl == null && news.getImageList() != null && !news.getImageList().isEmpty()) {
            coverUrl = ((ImageInfo) ZeusTransformUtils.preCheckCast(news.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
        }

        DPRoundImageView rivCover = (DPRoundImageView) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_news_video_image, "id", "ttdp_news_video_image")), DPRoundImageView.class, "com.byted.dpsdkx");
        // The corner radius is read from SettingsManager on every bind rather than fixed in the
        // layout.
        rivCover.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // Both sizes are half the resolved pixel dimensions, using integer division, so a 241
            // px width becomes 120; the XL branch uses the _xl dimensions instead.
            vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_video_image, "id", "ttdp_news_video_image"), coverUrl, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_small_image_width_xl, "dimen", "ttdp_news_small_image_width_xl")) / 2, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_three_image_height_xl, "dimen", "ttdp_news_three_image_height_xl")) / 2);
        } else {
            vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_video_image, "id", "ttdp_news_video_image"), coverUrl, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_small_image_width, "dimen", "ttdp_news_small_image_width")) / 2, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_three_image_height, "dimen", "ttdp_news_three_image_height")) / 2);
        }
    }
}
