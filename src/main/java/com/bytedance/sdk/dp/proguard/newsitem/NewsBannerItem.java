/*
 * Renders a swipeable banner of feed items inside the article list. BannerState holds the banner
 * list, the selected index and a map of exposure flags keyed by position. bind gives the banner a
 * factory that inflates each page and a page listener that saves the index and reports first
 * exposures. It then hands over the list and restores the saved index. Because this state lives in
 * the data object and not in the view, a rebound row returns to the same page and does not report
 * a position twice.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.listener.OnViewClickListener;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.analytics.NewsReporter;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

/**
 * 轮播样式
 */

class NewsBannerItem extends NewsItemView<BannerState> {

    public NewsBannerItem(BannerState data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttdp_news_item_banner;
    }

    @Override
    public void bind(final ItemViewHolder holder) {
        DPBanner banner = (DPBanner) holder.findView(R.id.ttdp_banner);
        banner.setItemFactory(new DPBanner.ItemFactory() {
            @Override
            public View createItemView(ViewGroup parent, int position, final DPBanner.BannerItem data) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ttdp_news_banner_item, parent, false);
                if (!(data instanceof FeedBannerItem)) {
                    return view;
                }

                final FeedItem feedItem = ((FeedBannerItem) data).getFeed();
                if (feedItem == null) {
                    return view;
                }
                String imageUrl = null;
                if (feedItem.getImageList() != null && !feedItem.getImageList().isEmpty()) {
                    imageUrl = feedItem.getImageList().get(0).getUrl();
                }
                // The cover is decoded as RGB_565 and center-cropped to the view size. A missing
                // or empty image list leaves the URL null.
                ImageLoader.with(InnerManager.getContext())
                        .load(imageUrl)
                        .tag("draw_video")
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .centerCrop()
                        .into((ImageView) view.findViewById(R.id.ttdp_banner_cover));

                TextView titleView = view.findViewById(R.id.ttdp_banner_title);
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                // Widens the title's right margin by 8dp per banner plus 40dp, so with 5 banners
                // it grows by 80dp. The count is read from the banner when each page is created.
                titleParams.setMargins(titleParams.leftMargin, titleParams.topMargin,
                        titleParams.rightMargin + ScreenUtils.dp2px(banner.getRealCount() * 8 + 40),
                        titleParams.bottomMargin);
                titleView.setText(feedItem.getTitle());

                view.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Draw-video items open the full-screen player. All other items open the
                        // article detail page with this row's category and widget params.
                        if (feedItem.isDrawVideo()) {
                            NewsItemView.openDrawVideo(params, feedItem);
                        } else {
                            NewsItemView.openNewsDetail(category, params, feedItem);
                        }
                    }

                });
                return view;
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved before any check, so the page can be restored on rebind even when no
                // report is sent.
                data.index = position;
                // Exposure is only reported while the listener reports the list as active and the
                // position is inside the banner list.
                if (listener != null && listener.isActive() && position < data.banners.size() && position >= 0) {
                    DPBanner.BannerItem bannerItem = data.banners.get(position);
                    if (!(bannerItem instanceof FeedBannerItem)) {
                        return;
                    }

                    FeedItem feedItem = ((FeedBannerItem) bannerItem).getFeed();
                    if (feedItem == null) {
                        return;
                    }

                    Boolean exposed = data.exposed.get(position);
                    // A missing entry counts as not yet shown. Setting it to true after reporting
                    // keeps that position from being reported again.
                    if (exposed == null || !exposed) {
                        NewsReporter.reportBannerShow(category, params.mScene, adLoader.getExtras(),
                                params.mBannerFromGroupId, feedItem.getGroupId());
                        data.exposed.put(position, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setDataList(data.banners);
        // The saved index is applied only after the list is set, and only if it is below the real
        // page count. For example, a saved 4 is ignored once the list has 3 pages.
        if (data.index >= 0 && data.index < banner.getRealCount()) {
            banner.setCurrentItem(data.index);
        }
    }
}
