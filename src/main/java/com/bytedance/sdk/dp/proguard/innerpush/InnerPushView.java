/*
 * Builds the floating inner-push card: a factory inflates the layout, binds a feed item with its
 * parameters, and styles the background, rounded cover, title and watch count. The view starts
 * hidden. showTemporarily makes it visible and posts a hide after mShowDuration. A click opens the
 * draw player, reports, and hides the card at once. Unlike the banner there is no empty state, so
 * the feed item is read directly during binding.
 */
package com.bytedance.sdk.dp.proguard.innerpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.report.ClickReporter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * @Description 视频推送 View
 */
class InnerPushView extends FrameLayout {
    private FeedItem feedItem;
    /**
     * Created in bind and used only by reportClick.
     */
    private ClickReporter tracker;

    private DPWidgetInnerPushParams params;
    private String category;

    public InnerPushView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        inflateLayout();
    }

    private void inflateLayout() {
        ZeusTransformUtils.inflate((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.layout.ttdp_push_view, "layout", "ttdp_push_view"), this, "com.byted.dpsdkx");
    }

    /**
     * Uses the shared InnerManager context and binds before returning, so the view comes back
     * already styled and hidden.
     */
    public static InnerPushView create(DPWidgetInnerPushParams params, FeedItem feed, String category) {
        InnerPushView pushView = new InnerPushView((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"));
        pushView.bind(feed, params, category);
        return pushView;
    }

    public void bind(FeedItem feed, DPWidgetInnerPushParams params, String category) {
        this.feedItem = feed;
        this.params = params;
        this.category = category;

        // The category is fixed into the ClickReporter at bind time; later reports pair it with
        // the scene from params.
        this.tracker = new ClickReporter(null, category, "inapp_push", null);

        bindViews();
    }

    private void bindViews() {
        RelativeLayout layout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_push_layout, "id", "ttdp_push_layout")), RelativeLayout.class, "com.byted.dpsdkx");
        // Background corners are converted from dp to px and applied, together with the fill
        // color, to the inflated GradientDrawable. Any exception here, such as a background of
        // another type or a null radius array, is ignored and leaves the inflated background as it
        // was.
        try {
            GradientDrawable bgDrawable = (GradientDrawable) ZeusTransformUtils.preCheckCast(layout.getBackground(), GradientDrawable.class, "com.byted.dpsdkx");
            float[] rs = new float[params.mBackgroundRadius.length];
            for (int i = 0; i < params.mBackgroundRadius.length; i++) {
                rs[i] = ScreenUtils.dp2px(params.mBackgroundRadius[i]);
            }
            bgDrawable.setCornerRadii(rs);
            bgDrawable.setColor(params.mBackgroundColor);
        } catch (Exception ignored) {
        }

        DPRoundImageView coverImage = (DPRoundImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_push_cover, "id", "ttdp_push_cover")), DPRoundImageView.class, "com.byted.dpsdkx");
        // The cover URL falls back to the first image in the list, and is null when neither
        // exists.
        String coverUrl = feedItem.getCoverImage() != null ? feedItem.getCoverImage().getUrl() : null;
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
        // Only indices 0, 2, 4 and 6 are read, one per corner, and they are cast to int without dp
        // conversion. A short array throws partway: with four values the top corners are set,
        // index 4 throws, and the bottom corners keep their previous radius.
        try {
            coverImage.setCornerTopLeftRadius((int) params.mImageRadius[0]);
            coverImage.setCornerTopRightRadius((int) params.mImageRadius[2]);
            coverImage.setCornerBottomRightRadius((int) params.mImageRadius[4]);
            coverImage.setCornerBottomLeftRadius((int) params.mImageRadius[6]);
        } catch (Exception ignored) {
        }

        TextView titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_push_title, "id", "ttdp_push_title")), TextView.class, "com.byted.dpsdkx");
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(titleView.getLayoutParams(), LinearLayout.LayoutParams.class, "com.byted.dpsdkx");
        titleView.setLayoutParams(titleParams);
        titleView.setText(feedItem.getTitle());
        titleView.setTextSize(params.mTitleTextSize);
        titleView.setTextColor(params.mTitleTextColor);
        if (params.mTitleTypeface != null) {
            titleView.setTypeface(params.mTitleTypeface);
        }

        TextView watchView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_push_watch_text, "id", "ttdp_push_watch_text")), TextView.class, "com.byted.dpsdkx");
        // The watch count is formatted with NumberFormatter and given a suffix; mShowWatch false
        // hides it entirely.
        watchView.setText(NumberFormatter.format(feedItem.getWatchCount(), 2) + "人看过");
        watchView.setTextSize(params.mWatchTextSize);
        watchView.setTextColor(params.mWatchTextColor);
        if (params.mWatchTypeface != null) {
            watchView.setTypeface(params.mWatchTypeface);
        }
        watchView.setVisibility(params.mShowWatch ? VISIBLE : GONE);

        // A click opens the draw player, reports, and hides the card immediately. clearAnimation
        // stops any running animation before the view is set GONE.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawPlayActivity.startFromInnerPush(feedItem, AppConfig.getInstance().getDrawAdCodeId(), AppConfig.getInstance().getDrawNativeAdCodeId(),
                        params.mScene, params.mListener, params.mAdListener);
                DaoliuCardReporter.reportCardClick("video_inner_push", params.mComponentPosition, params.mScene, feedItem, null);
                reportClick();
                clearAnimation();
                setVisibility(GONE);
            }
        });

        // The card starts hidden; only showTemporarily makes it visible.
        setVisibility(GONE);
    }

    /**
     * Shows the card and posts a hide after params.mShowDuration milliseconds. Each call posts its
     * own hide and none is removed. Calling again two seconds into a five-second duration
     * therefore still hides the card three seconds later.
     */
    public void showTemporarily() {
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                setVisibility(GONE);
            }
        }, params.mShowDuration);
    }

    /**
     * Sends only the tracker report; unlike the banner, no host onDPClick callback is sent.
     */
    private void reportClick() {
        if (tracker != null) {
            tracker.reportClick(params.mScene);
        }
    }
}
