/*
 * Binds a news row of three images side by side. The base binding fills the shared fields, then
 * the first three image URLs are loaded into three views whose outer corners are rounded. The
 * layout follows the global font style on each call to getLayoutId, while the image request size
 * is the same under every style.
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
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

/**
 * Fun: 三图资讯
 * Desc: 三图资讯样式
 */
class ThreeImageNewsView extends NewsItemBase {

    public ThreeImageNewsView(FeedItem news, boolean margin) {
        // The item and margin flag are handed to NewsItemBase, and bind reads the item back as
        // data.
        super(news, margin);
    }

    @Override
    public int getLayoutId() {
        // Only FONT_XL picks the enlarged layout; every other style uses the default one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_three_image_xl_font, "layout", "ttdp_item_news_three_image_xl_font");
        } else {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_three_image, "layout", "ttdp_item_news_three_image");
        }
    }

    @Override
    public void bind(ItemViewHolder vh) {
        super.bind(vh);

        // A null item skips all image work, so the three views keep whatever they last showed.
        if (data == null) {
            return;
        }

        FeedItem news = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");
        // The null check uses this local, but the size check and the reads below call getImageList
        // again.
        List<ImageInfo> images = news.getImageList();
        String coverUrl1 = null;
        String coverUrl2 = null;
        // Slots left null are still passed to loadImage, which then gets no address for that view.
        String coverUrl3 = null;
        // URLs are filled only when there are at least three images. With one or two images all
        // three slots stay null.
        if (images != null && news.getImageList().size() >= 3) {
            // Exactly the first three images are used; with five images, items 3 and 4 are
            // ignored.
            coverUrl1 = ((ImageInfo) ZeusTransformUtils.preCheckCast(news.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
            coverUrl2 = ((ImageInfo) ZeusTransformUtils.preCheckCast(news.getImageList().get(1), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
            coverUrl3 = ((ImageInfo) ZeusTransformUtils.preCheckCast(news.getImageList().get(2), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
        }

        // Only the outer corners are rounded, left on the first image and right on the third, so
        // the three images read as one rounded strip. The middle image is not touched.
        DPRoundImageView rivCover1 = (DPRoundImageView) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_news_three_image1, "id", "ttdp_news_three_image1")), DPRoundImageView.class, "com.byted.dpsdkx");
        // Radii are read from settings on every bind rather than fixed in the layout, so each
        // rebind picks up the current value.
        rivCover1.setCornerTopLeftRadius(SettingsManager.getInstance().getImageCornerRadius());
        rivCover1.setCornerBottomLeftRadius(SettingsManager.getInstance().getImageCornerRadius());
        DPRoundImageView rivCover3 = (DPRoundImageView) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_news_three_image3, "id", "ttdp_news_three_image3")), DPRoundImageView.class, "com.byted.dpsdkx");
        rivCover3.setCornerTopRightRadius(SettingsManager.getInstance().getImageCornerRadius());
        rivCover3.setCornerBottomRightRadius(SettingsManager.getInstance().getImageCornerRadius());

        // One third of the screen, halved, with integer division; for example, 1080px / 3 / 2 =
        // 180px.
        int width = ScreenUtils.getScreenWidth((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")) / 3 / 2;
        //三图在xl字体的布局下不做尺寸适配
        int height = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_three_image_height, "dimen", "ttdp_news_three_image_height")) / 2;
        // All three slots request the same width and height.
        vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_three_image1, "id", "ttdp_news_three_image1"), coverUrl1, width, height);
        // The middle slot gets the second URL, or null when there are fewer than three images.
        vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_three_image2, "id", "ttdp_news_three_image2"), coverUrl2, width, height);
        vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_three_image3, "id", "ttdp_news_three_image3"), coverUrl3, width, height);
    }

}
