/*
 * Shared base for news list items that wrap a FeedItem: bind fills the title, stick label, source,
 * comment count and dislike button with styles from SettingsManager and reports an impression to
 * the host listener. onBindPosition acts as the click path, opening the draw video or the news
 * detail, reporting the click and greying the title as read. The holder from the last bind is kept
 * so setPosition and shouldRefresh can check, through the item stored as a view tag, whether it
 * still shows this item; both need bind to have run first.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.base.ActionStateManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻条目的基类
 */
abstract class NewsItemBase extends NewsItemView<FeedItem> {

    /**
     * Last holder passed to bind, possibly null; setPosition and shouldRefresh dereference it.
     */
    private ItemViewHolder holder;
    protected boolean hasMargin = false;

    public NewsItemBase(FeedItem item, boolean hasMargin) {
        super(item);
        this.hasMargin = hasMargin;
    }

    @Override
    public void onViewAttached(View view) {
        // Adds 12 dp left and right margins; the cast means the view must be laid out by a
        // RecyclerView whenever hasMargin is true.
        if (hasMargin) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                ((RecyclerView.LayoutParams) lp).leftMargin = ScreenUtils.dp2px(12.0F);
                ((RecyclerView.LayoutParams) lp).rightMargin = ScreenUtils.dp2px(12.0F);
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void bind(ItemViewHolder holder) {
        // Stored before the null check so later calls see the latest holder even when nothing gets
        // bound.
        this.holder = holder;
        if (holder == null || data == null) {
            return;
        }
        if (hasMargin) {
            holder.itemView.setBackgroundResource(R.drawable.ttdp_shape_meiyou_bg);
        }
        // 为兼容大字体显示，对应条目字号需要新增内容视图 xml，其他的优先非大字适配
        boolean isXL = DevInfo.sArticleDetailListFontStyle ==
                DPSdkConfig.ArticleDetailListTextStyle.FONT_XL;

        FeedItem feedItem = data;
        // The tag records which item this holder shows; shouldRefresh compares its group id with
        // the current data.
        holder.setTag(R.id.ttdp_news_item_view_layout, feedItem);
        holder.setText(R.id.ttdp_news_title, feedItem.getTitle());
        // In extra-large mode sizes come from the XL layout instead of the settings.
        if (!isXL) {
            holder.setTextSize(R.id.ttdp_news_title, (float) SettingsManager.getInstance()
                    .getNewsTitleSize());
        }

        if (feedItem.isStick()) {
            holder.setVisible(R.id.ttdp_news_stick, true)
                    .setTextColor(R.id.ttdp_news_stick, Color.parseColor(SettingsManager.getInstance().getNewsStickColor()));
        } else {
            holder.setVisible(R.id.ttdp_news_stick, false);
        }

        // Source text goes through NumberFormatter.ellipsize with a limit of 12.
        holder.setText(R.id.ttdp_news_source, NumberFormatter.ellipsize(feedItem.getSource(),
                12));
        if (!isXL) {
            holder.setTextSize(R.id.ttdp_news_source, (float) SettingsManager.getInstance().getNewsSourceSize());
        }
        holder.setTextColor(R.id.ttdp_news_source, Color.parseColor(SettingsManager.getInstance()
                .getNewsSourceColor()));

        holder.setText(R.id.ttdp_news_comment_count, "" + NumberFormatter.format(feedItem
                .getCommentCount(), 2));
        if (!isXL) {
            holder.setTextSize(R.id.ttdp_news_comment_count, (float) SettingsManager.getInstance()
                    .getNewsCommentSize());
        }
        holder.setTextColor(R.id.ttdp_news_comment_count, Color.parseColor(SettingsManager.
                getInstance().getNewsCommentColor()));

        if (!isXL) {
            holder.setTextSize(R.id.ttdp_news_comment_text, (float) SettingsManager.getInstance().getNewsCommentSize());
        }
        holder.setTextColor(R.id.ttdp_news_comment_text, Color.parseColor(SettingsManager.
                getInstance().getNewsCommentColor()));

        // An item counts as read if its own flag is set or ActionStateManager holds its group id,
        // so a new FeedItem for an already opened article is still greyed.
        if (feedItem.isRead() || ActionStateManager.getInstance().isRead(feedItem.getGroupId())) {
            holder.setTextColor(R.id.ttdp_news_title, InnerManager.
                    getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title, Color.parseColor(SettingsManager.getInstance().getNewsTitleColor()));
        }

        // report
        if (params != null && params.mListener != null) {
            // This local map shadows the data field only inside the block; the impression carries
            // group id, category and the enter_from value from NewsLogger.
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", feedItem.getGroupId());
            data.put("category_name", category);
            data.put("enter_from", NewsLogger.getEnterFrom(category));
            params.mListener.onDPNewsOtherC(data);
        }

        View dislike = holder.findView(R.id.ttdp_news_item_dislike);
        if (dislike == null) {
            return;
        }
        // The touch area is widened by 20 dp even when the button ends up hidden.
        ScreenUtils.expandTouchArea(dislike, ScreenUtils.dp2px(20.0F));
        // Dislike is shown only for items that are not stuck and do not disable it, and only while
        // the settings switch is non-zero; a click hands the dislike view and the item to the item
        // listener.
        if (!feedItem.isStick() && !feedItem.isDislikeDisabled() && SettingsManager.getInstance().getNewsDislikeSwitch() != 0) {
            holder.setVisible(R.id.ttdp_news_item_dislike, true)
                    .setOnClickListener(R.id.ttdp_news_item_dislike, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(dislike, data);
                            }
                        }
                    });
        } else {
            holder.setVisible(R.id.ttdp_news_item_dislike, false);
        }
    }

    @Override
    public void onBindPosition(ItemViewHolder holder, int position) {
        FeedItem feedItem = data;
        if (feedItem == null) {
            return;
        }
        // Draw videos open with the params alone; other items also get the category.
        if (feedItem.isDrawVideo()) {
            openDrawVideo(params, feedItem);
        } else {
            openNewsDetail(category, params, feedItem);
        }

        // report
        if (params != null && params.mListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", feedItem.getGroupId());
            data.put("category_name", category);
            data.put("enter_from", NewsLogger.getEnterFrom(category));
            // content_type is video when isVideo holds, else text; author_name is left out when
            // there is no author.
            data.put("content_type", feedItem.isVideo() ? "video" : "text");
            data.put("title", feedItem.getTitle());
            data.put("video_duration", feedItem.getVideoDuration());
            data.put("video_size", feedItem.getVideoSize());
            data.put("category", feedItem.getCategory());
            if (feedItem.getAuthor() != null) {
                data.put("author_name", feedItem.getAuthor().getName());
            }
            data.put("is_stick", feedItem.isStick());
            data.put("cover_list", feedItem.getCoverList());
            params.mListener.onDPNewsItemClick(data);
        }

        // Read state goes onto the item and into ActionStateManager and the title is greyed at
        // once, with the same colour bind uses for read items.
        feedItem.setRead(true);
        holder.setTextColor(R.id.ttdp_news_title, InnerManager.
                getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        ActionStateManager.getInstance().markRead(feedItem.getGroupId());
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        // resetItem
        if (!shouldRefresh()) {
            holder.setText(R.id.ttdp_news_comment_count, "" + data.getCommentCount());
            holder.setTextSize(R.id.ttdp_news_comment_count, (float) SettingsManager
                    .getInstance().getNewsCommentSize());
            holder.setTextColor(R.id.ttdp_news_comment_count, Color.parseColor(SettingsManager
                    .getInstance().getNewsCommentColor()));
        }
    }

    public boolean shouldRefresh() {
        // True when the tag is missing or not a FeedItem, names another group id, or the unbound
        // flag is set.
        Object tag = holder.getTag(R.id.ttdp_news_item_view_layout);
        return !(tag instanceof FeedItem)
                || ((FeedItem) tag).getGroupId() != data.getGroupId()
                || unbound;
    }
}
