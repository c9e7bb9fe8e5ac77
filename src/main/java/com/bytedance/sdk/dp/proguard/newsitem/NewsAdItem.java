/*
 * Shows a native ad as one row of the article list. The ad view comes from the ad manager for the
 * slot set through setAdSlot and is placed inside a frame from the item layout. The ad also gets a
 * dislike callback that reports back to the list listener. With the margin flag the row is inset
 * 12dp on each side, given a white background and clipped to rounded corners.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 广告
 */
// 文章列表 广告
class NewsAdItem extends NewsItemView<AdPlaceholderItem> {

    /**
     * Set once in the constructor. It drives both the side margins in onViewAttached and the
     * rounded white card in bind.
     */
    protected boolean withMargin = false;

    public NewsAdItem(AdPlaceholderItem data, boolean hasMargin) {
        super(data);
        this.withMargin = hasMargin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttdp_item_news_ad;
    }

    @Override
    public void onViewAttached(View itemView) {
        if (withMargin) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // getLayoutParams returns null when no params are set yet, and the margins are then
            // skipped for this attach.
            if (params != null) {
                ((RecyclerView.LayoutParams) params).leftMargin = ScreenUtils.dp2px(12);
                ((RecyclerView.LayoutParams) params).rightMargin = ScreenUtils.dp2px(12);
                itemView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void bind(final ItemViewHolder holder) {
        FrameLayout adFrame = (FrameLayout) holder.findView(R.id.ttdp_news_item_ad_frame);
        // The ad is looked up by the slot built in NewsItemView.setAdSlot. With no ad available,
        // bind returns early, so the frame keeps its current children and no dislike callback is
        // set.
        final AdData adData = AdManager.getInstance().getAd(adLoader);
        if (adData == null) {
            return;
        }

        if (withMargin) {
            holder.itemView.setBackgroundColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color));
            // The outline is computed from the view's current width and height on each request, so
            // the 15dp rounded clip follows size changes.
            holder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, ScreenUtils.dp2px(15));
                }
            });
            holder.itemView.setClipToOutline(true);
        }

        bindDislike(holder, adData);
        View adView = adData.getAdView();
        if (adView != null) {
            // Clearing first keeps a recycled row from showing an earlier ad next to the new one.
            adFrame.removeAllViews();
            adFrame.addView(adView);
        }
    }

    private void bindDislike(final ItemViewHolder holder, AdData adData) {
        if (adData == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike callback needs an Activity, so rows whose context is not an Activity get no
        // callback.
        if (holder.itemView.getContext() instanceof Activity) {
            activity = (Activity) holder.itemView.getContext();
        }
        if (activity != null) {
            adData.setDislikeCallback(activity, new com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback() {
                @Override
                public void onSelected(int dislikePos, String keywords) {
                    // Choosing a dislike reason is forwarded as an item click with a null view and
                    // this row's placeholder data. The show, cancel and refuse callbacks do
                    // nothing.
                    if (listener != null) {
                        listener.onItemClick(null, data);
                    }
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }
}
