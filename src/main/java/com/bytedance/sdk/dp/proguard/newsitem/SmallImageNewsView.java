/*
 * Shows a news item with one small cover picture. The layout follows the global list font style,
 * and bind lets the base class fill the shared fields before loading the first image of the item
 * into a rounded image view. The same font check decides which pixel dimensions are requested for
 * the picture.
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

/**
 * Fun: 小图资讯
 * Desc: 小图资讯样式
 */
class SmallImageNewsView extends NewsItemBase {

    public SmallImageNewsView(FeedItem news, boolean margin) {
        super(news, margin);
    }

    @Override
    public int getLayoutId() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_small_image_xl_font, "layout", "ttdp_item_news_small_image_xl_font");
        } else {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_small_image, "layout", "ttdp_item_news_small_image");
        }
    }

    @Override
    public void bind(ItemViewHolder vh) {
        // Base binding runs first, and it runs even when data is null; only the cover logic below
        // is skipped in that case.
        super.bind(vh);

        if (data == null) {
            return;
        }

        FeedItem news = (FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx");
        // Only the first entry of the image list is used; with a null or empty list the URL stays
        // null and is still passed to loadImage.
        String coverUrl = null;
        if (news.getImageList() != null && !news.getImageList().isEmpty()) {
            coverUrl = ((ImageInfo) ZeusTransformUtils.preCheckCast(news.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
        }

        DPRoundImageView ivCover = (DPRoundImageView) ZeusTransformUtils.preCheckCast(vh.findView(ZeusTransformUtils.mapRes(R.id.ttdp_news_small_image, "id", "ttdp_news_small_image")), DPRoundImageView.class, "com.byted.dpsdkx");
        // The corner radius is read from SettingsManager on every bind, so a view reused from
        // another item gets the current value.
        ivCover.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // Checked again here so that the requested image size matches the layout chosen in
        // getLayoutId.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // Width and height are each the resolved dimension pixel size halved with integer
            // division; for example, a width of 241 px gives 120 and a height of 160 px gives 80.
            // In both branches the height comes from the three-image height dimension.
            vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_small_image, "id", "ttdp_news_small_image"), coverUrl, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_small_image_width_xl, "dimen", "ttdp_news_small_image_width_xl")) / 2, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_three_image_height_xl, "dimen", "ttdp_news_three_image_height_xl")) / 2);
        } else {
            vh.loadImage(ZeusTransformUtils.mapRes(R.id.ttdp_news_small_image, "id", "ttdp_news_small_image"), coverUrl, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_small_image_width, "dimen", "ttdp_news_small_image_width")) / 2, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx").getDimensionPixelSize(ZeusTransformUtils.mapRes(R.dimen.ttdp_news_three_image_height, "dimen", "ttdp_news_three_image_height")) / 2);
        }
    }
}
