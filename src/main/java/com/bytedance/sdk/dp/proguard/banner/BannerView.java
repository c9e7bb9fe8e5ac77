/*
 * Builds a video banner card: a factory inflates the layout, binds one feed item with the widget
 * parameters, then styles the rounded frame, cover image, title strip and like count from those
 * parameters. With no feed item it shows an empty placeholder, and clicking that placeholder still
 * opens the draw player, with no starting item. A click on either state starts the draw-play
 * screen, reports to DaoliuCardReporter and the ClickReporter, and notifies the host listener.
 * Attaching to a window sends a show callback. bind must run before attach or click, since both
 * read the fields it sets.
 */
package com.bytedance.sdk.dp.proguard.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 视频 Banner View
 */
class BannerView extends FrameLayout {
    /**
     * The feed item being shown; null selects the empty placeholder in bindViews and suppresses
     * the host listener callbacks.
     */
    private FeedItem feedItem;
    /**
     * Created by bind with this banner's category; reportClick skips it while it is still null.
     */
    private ClickReporter tracker;

    /**
     * Widget settings that bindViews reads without null checks, and that the click and attach
     * handlers also read.
     */
    private DPWidgetBannerParams params;
    private String category;

    public BannerView(Context context) {
        // The incoming context passes through ZeusTransformUtils with the package name before
        // reaching FrameLayout. The layout is inflated into this view at once, so bindViews can
        // find its children.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        inflateLayout();
    }

    private void inflateLayout() {
        ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_banner_view, "layout", "ttdp_banner_view"), this, "com.byted.dpsdkx");
    }

    /**
     * Builds from the shared InnerManager context rather than a caller context, then binds
     * immediately, so the returned view is already styled.
     */
    public static BannerView create(DPWidgetBannerParams params, FeedItem feed, String category) {
        BannerView bannerView = new BannerView((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        bannerView.bind(feed, params, category);
        return bannerView;
    }

    public void bind(FeedItem feedItem, DPWidgetBannerParams params, String category) {
        this.feedItem = feedItem;
        this.params = params;
        this.category = category;

        // A fresh ClickReporter is made on each bind, so rebinding with a new category reports
        // under that category.
        this.tracker = new ClickReporter(null, category, "banner", null);

        bindViews();
    }

    /**
     * Looks up each child by id and casts it, so the inflated layout must contain every id with
     * the matching view type.
     */
    private void bindViews() {
        DPCornerFrameLayout layout = (DPCornerFrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_layout, "id", "ttdp_banner_layout")), DPCornerFrameLayout.class, "com.byted.dpsdkx");
        FrameLayout emptyView = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_empty_view, "id", "ttdp_banner_empty_view")), FrameLayout.class, "com.byted.dpsdkx");
        RelativeLayout contentLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_content_container, "id", "ttdp_banner_content_container")), RelativeLayout.class, "com.byted.dpsdkx");
        // Each corner value is converted from dp to px one by one. Any exception, such as a null
        // mRadius, is printed and leaves the frame's default corners.
        try {
            float[] rs = new float[params.mRadius.length];
            for (int i = 0; i < params.mRadius.length; i++) {
                rs[i] = ScreenUtils.dp2px(params.mRadius[i]);
            }
            layout.setRadius(rs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In the empty state only the placeholder gets a click listener. reportClick then skips
        // the host onDPClick because feedItem is null.
        if (feedItem == null) {
            emptyView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPDrawPlayActivity.startFromBanner(null, AppConfig.getInstance().getDrawAdCodeId(), AppConfig.getInstance().getDrawNativeAdCodeId(),
                            params.mScene, params.mListener, params.mAdListener);
                    reportClick();
                    DaoliuCardReporter.reportCardClick("video_banner", params.mComponentPosition, params.mScene, null, null);
                }
            });
        } else {
            emptyView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
        }

        // The cover image URL is used if present, otherwise the first entry of the image list;
        // with neither, load receives null.
        String coverUrl;
        if (feedItem != null) {
            ImageView coverImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_cover, "id", "ttdp_banner_cover")), ImageView.class, "com.byted.dpsdkx");
            coverUrl = feedItem.getCoverImage() != null ? feedItem.getCoverImage().getUrl() : null;
            if (coverUrl == null && feedItem.getImageList() != null && !feedItem.getImageList().isEmpty()) {
                coverUrl = ((ImageInfo) ZeusTransformUtils.preCheckCast(feedItem.getImageList().get(0), ImageInfo.class, "com.byted.dpsdkx")).getUrl();
            }
            ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                    .load(coverUrl)
                    .tag("draw_video")
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(coverImage);

            LinearLayout titleLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_title_layout, "id", "ttdp_banner_title_layout")), LinearLayout.class, "com.byted.dpsdkx");
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) ZeusTransformUtils.preCheckCast(titleLayout.getLayoutParams(), RelativeLayout.LayoutParams.class, "com.byted.dpsdkx");
            // Partly opaque black fading to fully transparent, laid under the title text for
            // contrast.
            int[] colors = new int[]{0xb3000000, 0x00000000};
            // Gravity value 2 pins the title strip to the bottom, with the dark end at the bottom
            // edge; any other value pins it to the top, with the dark end at the top. The opposite
            // alignment rule is cleared first because the layout params come from the inflated
            // layout, and keeping both rules would stretch the strip across the whole height.
            if (params.mTitleGravity == 2) {
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleLayout.setBackgroundDrawable(bgDrawable);
            } else {
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleLayout.setBackgroundDrawable(bgDrawable);
            }

            TextView titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_title, "id", "ttdp_banner_title")), TextView.class, "com.byted.dpsdkx");
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(titleView.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdkx");
            // Only the left margin of the title is configurable. The like count sits 16dp to the
            // title's right and takes the configurable right margin, so mTitleRightMargin 12 gives
            // 12dp from the edge.
            titleParams.setMargins(ScreenUtils.dp2px(params.mTitleLeftMargin), 0, 0, 0);
            titleView.setLayoutParams(titleParams);
            titleView.setText(feedItem.getTitle());
            titleView.setTextSize(params.mTitleTextSize);
            titleView.setTextColor(params.mTitleTextColor);
            if (params.mTitleTypeface != null) {
                titleView.setTypeface(params.mTitleTypeface);
            }

            TextView upView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_banner_up_text, "id", "ttdp_banner_up_text")), TextView.class, "com.byted.dpsdkx");
            LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(upView.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdkx");
            upParams.setMargins(ScreenUtils.dp2px(16.0F), 0, ScreenUtils.dp2px(params.mTitleRightMargin), 0);
            upView.setLayoutParams(upParams);
            upView.setText(NumberFormatter.format(feedItem.getLikeCount(), 2) + "人点赞");
            upView.setTextSize(params.mUpTextSize);
            upView.setTextColor(params.mUpTextColor);
            if (params.mUpTypeface != null) {
                upView.setTypeface(params.mUpTypeface);
            }
            upView.setVisibility(params.mShowUp ? VISIBLE : GONE);

            // The whole card is clickable only in the filled state. This listener reports the card
            // click before reportClick, the reverse of the placeholder's order.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DPDrawPlayActivity.startFromBanner(feedItem, AppConfig.getInstance().getDrawAdCodeId(), AppConfig.getInstance().getDrawNativeAdCodeId(),
                            params.mScene, params.mListener, params.mAdListener);
                    DaoliuCardReporter.reportCardClick("video_banner", params.mComponentPosition, params.mScene, feedItem, null);
                    reportClick();
                }
            });
        }
    }

    /**
     * Sends the tracker click first. Then, only when there is a listener and a feed item, it calls
     * onDPClick with the item's group_id.
     */
    private void reportClick() {
        if (tracker != null) {
            tracker.reportClick(params.mScene);
        }
        if (params != null && params.mListener != null && feedItem != null) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("group_id", feedItem.getGroupId());
            params.mListener.onDPClick(ext);
        }
    }

    /**
     * Fires onDPClientShow on every attach, so a view that is detached and reattached reports a
     * show each time. Nothing is reported for the empty state.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LG.d("onAttachedToWindow");
        if (params != null && params.mListener != null && feedItem != null) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("group_id", feedItem.getGroupId());
            params.mListener.onDPClientShow(ext);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LG.d("onDetachedFromWindow");
    }
}
