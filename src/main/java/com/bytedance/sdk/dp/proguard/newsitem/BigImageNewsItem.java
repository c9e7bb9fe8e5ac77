/*
 * Binds a feed item as one large image card in the article list. It picks a layout from the global
 * list font style, lets the base binder run first, then loads the item's first image into a
 * rounded image view.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 图文样式
 *
 */
// 文章列表 图文样式
class BigImageNewsItem extends NewsItemBase {
    public BigImageNewsItem(FeedItem data, boolean withPadding) {
        super(data, withPadding);
    }

    @Override
    public int getLayoutId() {
        // The font style is read from a static field each time the layout is asked for, so the XL
        // layout follows whatever that setting holds at that moment.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_big_image_xl_font;
        }
        return R.layout.ttdp_item_news_big_image;
    }

    @Override
    public void bind(ItemViewHolder holder) {
        super.bind(holder);
        if (data == null) {
            return;
        }

        // Stays null when the item has no images, and the null URL is still handed to loadImage.
        String imageUrl = null;
        if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            imageUrl = data.getImageList().get(0).getUrl();
        }
        DPRoundImageView bigImage = (DPRoundImageView) holder.findView(R.id.ttdp_news_big_image);
        bigImage.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());
        // The requested size is half the screen width by half the big-image height dimension, so a
        // 1080px-wide screen asks for 540px.
        holder.loadImage(R.id.ttdp_news_big_image, imageUrl, ScreenUtils.getScreenWidth(InnerManager.getContext()) / 2,
                InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
    }
}
