/*
 * Shows a news item in the no-cover style: it only chooses between a normal and an
 * extra-large-font layout, and all data binding comes from the base class.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;

/**
 * Fun: 无封面资讯
 * Desc: 普通资讯样式
 */
class NoImageNewsView extends NewsItemBase {

    public NoImageNewsView(FeedItem news, boolean margin) {
        super(news, margin);
    }

    @Override
    public int getLayoutId() {
        // The font style is a static setting read on each call, so FONT_XL selects the enlarged
        // layout and every other style gets the regular one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_no_image_xl_font, "layout", "ttdp_item_news_no_image_xl_font");
        } else {
            return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_no_image, "layout", "ttdp_item_news_no_image");
        }
    }

    @Override
    public void bind(ItemViewHolder vh) {
        super.bind(vh);
    }

}
