/*
 * FrameLayout that shows one video feed item either as a pop-style cover card or as a news-style
 * row, and opens the full-screen draw player when tapped. bind stores style, item, params and
 * channel and rebuilds everything. renderLayout inflates the layout for cardStyle and either fills
 * it or shows an empty placeholder when the item is null; ensureReporter creates the click
 * reporter once. A content click runs onCardClick, which launches the player and sends a
 * card-click report, then also reports through the ClickReporter and passes the item's group id to
 * the host listener. Each attach to a window sends a show callback to that listener.
 */
package com.bytedance.sdk.dp.proguard.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequestBuilder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

class SingleCardView extends FrameLayout {

    private FeedItem videoItem;
    private DPWidgetVideoSingleCardParams cardParams;
    private ClickReporter reporter;
    private String channel;
    // 0: pop card layout, 1: inflow news layout
    private int cardStyle = 0;

    /**
     * The context is passed through the plugin wrapper before reaching FrameLayout, so resources
     * resolve against the SDK package.
     */
    public SingleCardView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    /**
     * Rendering runs on every bind, but the reporter is built only on the first; its channel and
     * scene stay fixed from that first bind even if a later bind changes style or channel.
     */
    private void updateView() {
        renderLayout();
        ensureReporter();
    }

    /**
     * Uses the SDK's global context from InnerManager rather than a caller's context, and binds
     * before returning so the view already has its content.
     */
    public static SingleCardView create(DPWidgetVideoSingleCardParams params, FeedItem item, int cardStyle, String channel){
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx");
        SingleCardView singleCardView = new SingleCardView(context);
        singleCardView.bind(cardStyle, item, params, channel);
        return singleCardView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        // Fires on every attach, so a card that is detached and attached again reports another
        // show; nothing is sent when there is no item or no listener.
        if (cardParams != null && cardParams.mListener != null && videoItem != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", videoItem.getGroupId());
            cardParams.mListener.onDPClientShow(data);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }

    private void renderLayout(){
        // Style 1 picks the news row; 0 and every other value fall back to the pop video card.
        if (cardStyle == 0) {
            renderVideoCard();
        } else if (cardStyle == 1) {
            renderNewsCard();
        } else {
            renderVideoCard();
        }
    }

    private void ensureReporter() {
        if (reporter == null) {
            String scene = "";
            // Scene mapping mirrors renderLayout: style 1 gives "inflow_single_card", while 0 and
            // any other value give "pop_single_card".
            if (cardStyle == 0) {
                scene = "pop_single_card";
            } else if(cardStyle == 1) {
                scene = "inflow_single_card";
            } else {
                scene = "pop_single_card";
            }
            reporter = new ClickReporter(null, channel, scene, null);
        }
    }

    private void renderNewsCard(){
        // Clearing first stops a rebind from stacking a second inflated layout on top of the
        // previous one.
        this.removeAllViews();
        ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_video_single_card_news_view, "layout", "ttdp_video_single_card_news_view"), this, "com.byted.dpsdkx");
        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_empty_view, "id", "ttdp_video_single_card_empty_view")), FrameLayout.class, "com.byted.dpsdkx");
        LinearLayout contentView = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_content_container, "id", "ttdp_video_single_card_content_container")), LinearLayout.class, "com.byted.dpsdkx");
        // With no item, only the placeholder is visible, and tapping it still goes through
        // onCardClick.
        if (videoItem == null) {
            emptyView.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);

            DPRoundImageView newsCoverImage = (DPRoundImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_news_cover, "id", "ttdp_video_single_card_news_cover")), DPRoundImageView.class, "com.byted.dpsdkx");
            ImageView newsPlayIcon = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_news_play, "id", "ttdp_video_single_card_news_play")), ImageView.class, "com.byted.dpsdkx");
            TextView newsTitleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_news_title, "id", "ttdp_video_single_card_news_title")), TextView.class, "com.byted.dpsdkx");
            TextView newsDurationView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_news_duration, "id", "ttdp_video_single_card_news_duration")), TextView.class, "com.byted.dpsdkx");
            TextView newsOtherView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_news_other, "id", "ttdp_video_single_card_news_other")), TextView.class, "com.byted.dpsdkx");

            String image = null;
            if (videoItem == null) {
                return;
            }

            // The cover URL is preferred and the first image in the list is the fallback; if
            // neither exists, image stays null and null is passed to the loader.
            if (videoItem.getCoverImage() != null) {
                image = videoItem.getCoverImage().getUrl();
            }
            if (image == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
                image = ((ImageInfo) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
            }

            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap
            // memory for the cover.
            ImageRequestBuilder request = ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(image).tag("draw_video").config(Bitmap.Config.RGB_565);
            // A settings switch chooses between crop and inside scaling, and the image view's
            // scale type is set to match the request.
            if (!SettingsManager.getInstance().isVideoCoverCenterInside()) {
                request.centerCrop();
                newsCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                request.centerInside();
                newsCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            request.into(newsCoverImage);
            newsCoverImage.setCornerRadius(SettingsManager.getInstance().getImageCornerRadius());

            // The hide flags only ever set GONE, but because the layout is inflated fresh on each
            // bind, views start from their layout defaults again.
            if (cardParams != null && cardParams.mIsHidePlay) {
                newsPlayIcon.setVisibility(GONE);
            }

            if (cardParams != null && cardParams.mIsHideTitle) {
                newsTitleView.setVisibility(GONE);
            }
            // The title text is set even when the title is hidden, so only visibility depends on
            // the flag.
            newsTitleView.setText(videoItem.getTitle());

            newsDurationView.setText(NumberFormatter.formatDuration(videoItem.getVideoDuration()));

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder rt = new StringBuilder();
            // The bottom line is a fixed label and a space, then the author name and a space only
            // when the name is non-empty, then the comment count followed by a fixed suffix.
            rt.append("小视频");
            rt.append(" ");
            if (videoItem.getAuthor() != null && !TextUtils.isEmpty(videoItem.getAuthor().getName())) {
                rt.append(videoItem.getAuthor().getName());
                rt.append(" ");
            }

            rt.append(videoItem.getCommentCount()).append("评论 ");

            if (cardParams != null && cardParams.mIsHideBottomInfo) {
                newsOtherView.setVisibility(GONE);
            }
            newsOtherView.setText(rt.toString());

            // The order is player launch plus card-click report, then the ClickReporter event for
            // the scene, then the host's onDPClick with the group id.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                    if (reporter != null) {
                        reporter.reportClick(cardParams.mScene);
                    }
                    if (cardParams != null && cardParams.mListener != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("group_id", videoItem.getGroupId());
                        cardParams.mListener.onDPClick(data);
                    }
                }
            });
        }
    }

    /**
     * Same flow as the news row, except the cover is always center-cropped regardless of settings
     * and no corner radius is applied.
     */
    private void renderVideoCard() {
        this.removeAllViews();
        ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_video_single_card_view, "layout", "ttdp_video_single_card_view"), this, "com.byted.dpsdkx");
        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_empty_view, "id", "ttdp_video_single_card_empty_view")), FrameLayout.class, "com.byted.dpsdkx");
        FrameLayout contentView = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_content_container, "id", "ttdp_video_single_card_content_container")), FrameLayout.class, "com.byted.dpsdkx");
        if (videoItem == null) {
            emptyView.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
            ImageView coverView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_iv, "id", "ttdp_video_single_card_iv")), ImageView.class, "com.byted.dpsdkx");
            TextView titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_tv, "id", "ttdp_video_single_card_tv")), TextView.class, "com.byted.dpsdkx");
            RelativeLayout titleBg = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_tv_bg, "id", "ttdp_video_single_card_tv_bg")), RelativeLayout.class, "com.byted.dpsdkx");
            ImageView playIcon = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_video_single_card_play, "id", "ttdp_video_single_card_play")), ImageView.class, "com.byted.dpsdkx");

            String image = null;
            if (videoItem == null) {
                return;
            }
            if (videoItem.getCoverImage() != null) {
                image = videoItem.getCoverImage().getUrl();
            }
            if (image == null && videoItem.getImageList() != null && !videoItem.getImageList().isEmpty()) {
                image = ((ImageInfo) ZeusTransformUtils.preCheckCast(videoItem.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
            }

            ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                    .load(image)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .into(coverView);

            if (cardParams != null && cardParams.mIsHidePlay) {
                playIcon.setVisibility(GONE);
            }

            // Hiding the title also hides its background so no empty strip is left over the cover.
            if (cardParams != null && cardParams.mIsHideTitle) {
                titleView.setVisibility(GONE);
                titleBg.setVisibility(GONE);
            }
            titleView.setText(videoItem.getTitle());

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                    if (reporter != null) {
                        reporter.reportClick(cardParams.mScene);
                    }
                    if (cardParams != null && cardParams.mListener != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("group_id", videoItem.getGroupId());
                        cardParams.mListener.onDPClick(data);
                    }
                }
            });
        }
    }

    /**
     * Reads cardParams fields directly, so params must be non-null when a click happens. Style 0
     * opens the pop entry and every other style opens the inflow entry.
     */
    private void onCardClick() {
        if (cardStyle == 0) {
            DPDrawPlayActivity.startFromPopCard(videoItem, cardParams.mVideoCardInnerAdCodeId, cardParams.mVideoCardInnerNativeAdCodeId, cardParams.mScene, cardParams.mListener, cardParams.mAdListener, cardParams.mReportTopPadding, cardParams.mDisableLuckView);
        } else {
            DPDrawPlayActivity.startFromInflowCard(videoItem, cardParams.mVideoCardInnerAdCodeId, cardParams.mVideoCardInnerNativeAdCodeId, cardParams.mScene, cardParams.mListener, cardParams.mAdListener, cardParams.mReportTopPadding, cardParams.mDisableLuckView);
        }
        // The click report is sent after the player start is requested, using the same
        // style-to-type mapping as SingleCardItem's show report.
        reportClick();
    }

    private void reportClick() {
        String innerType = "";
        if (cardStyle == 0) {
            innerType = "video_pop";
        } else {
            innerType = "video_single_card";
        }
        DaoliuCardReporter.reportCardClick(innerType, cardParams.mComponentPosition, cardParams.mScene, videoItem, null);
    }

    /**
     * All four fields are assigned before updateView because rendering, the reporter and the click
     * handlers read them. Both create and SingleCardItem's item-change handling call this, and
     * each call re-inflates the layout.
     */
    public void bind(int cardStyle, FeedItem feedItem, DPWidgetVideoSingleCardParams params, String channel) {
        this.cardStyle = cardStyle;
        this.videoItem = feedItem;
        this.cardParams = params;
        this.channel = channel;
        updateView();
    }
}
