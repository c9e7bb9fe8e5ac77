/*
 * Shows one feed ad for a FeedItem in the news list. bind stores the holder, can apply a white
 * rounded card style, and calls loadAd. The first load requests an ad through AdManager and keeps
 * the request's callback in pendingCallback, and later binds reuse the loaded ad. refreshAdView
 * puts the ad view into the item's frame only when the ad's group id matches the bound feed.
 * onUnbind clears pendingCallback and destroys the ad, so a load that finishes late destroys its
 * ad instead of showing it.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.ad.AdLoader;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

class FeedAdItem extends NewsItemView<FeedItem> {

    /**
     * Null until a load succeeds for the current request; it is destroyed and cleared on unbind.
     */
    private AdData adItem;
    /**
     * Acts as an identity token for the latest request: a callback that no longer matches this
     * field discards its result.
     */
    private AdLoader.Callback pendingCallback;
    /**
     * Kept from bind because refreshAdView can run later from the load callback.
     */
    private ItemViewHolder holder;
    private boolean roundedStyle;

    public FeedAdItem(FeedItem feed, boolean roundedStyle) {
        super(feed);
        this.roundedStyle = roundedStyle;
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_news_ad_mix, "layout", "ttdp_item_news_ad_mix");
    }

    /**
     * In rounded style the item gets 12dp left and right margins. The cast assumes RecyclerView
     * layout params, and setLayoutParams reapplies them so the change takes effect.
     */
    @Override
    public void onViewAttached(View view) {
        if (roundedStyle) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                ((RecyclerView.LayoutParams) ZeusTransformUtils
                        .preCheckCast(lp, RecyclerView.LayoutParams.class, "com.byted.dpsdkx")).leftMargin =
                        ScreenUtils.dp2px(12.0F);
                ((RecyclerView.LayoutParams) ZeusTransformUtils
                        .preCheckCast(lp, RecyclerView.LayoutParams.class, "com.byted.dpsdkx")).rightMargin =
                        ScreenUtils.dp2px(12.0F);
                view.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void bind(ItemViewHolder holder) {
        this.holder = holder;
        // The holder is saved even when data is null, but no ad is requested in that case.
        if (data == null) {
            return;
        }
        // In rounded style the whole item is painted white and clipped to a rectangle with 15dp
        // rounded corners.
        if (roundedStyle) {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"),
                    Context.class, "com.byted.dpsdkx");
            holder.itemView.setBackgroundColor(ZeusTransformUtils.getResources(context, "com.byted.dpsdkx")
                    .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            // The outline uses the view's current width and height on each call, so it follows
            // size changes.
            holder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()),
                            ScreenUtils.dp2px(15.0F));
                }
            });
            holder.itemView.setClipToOutline(true);
        }
        loadAd((FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx"));
    }

    @Override
    public void onUnbind(ItemViewHolder holder) {
        super.onUnbind(holder);
        // Clearing the token first means an in-flight request fails the check in onLoadSuccess and
        // destroys its own ad.
        pendingCallback = null;
        if (adItem != null) {
            adItem.destroy();
            adItem = null;
        }
    }

    private void loadAd(final FeedItem feedItem) {
        if (adItem == null) {
            AdRequestBuilder builder = AdRequestBuilder.create()
                    .adCodeId(feedItem.getAdCodeId()).feed(feedItem);
            pendingCallback = new AdLoader.Callback() {
                @Override
                public void onLoadSuccess(List<AdData> ads) {
                    List<AdData> realAds = (List<AdData>) ZeusTransformUtils
                            .wrapperContextForParams(ads, List.class, "com.byted.dpsdkx");
                    // An empty or null result shows nothing and leaves adItem null, so the next
                    // bind requests again.
                    if (realAds == null || realAds.isEmpty()) {
                        return;
                    }
                    // Only the first ad in the result is used.
                    AdData ad = (AdData) ZeusTransformUtils
                            .preCheckCast(realAds.get(0), AdData.class, "com.byted.dpsdkx");
                    // This discards stale results. For example, bind starts request A, then unbind
                    // sets pendingCallback to null; when A succeeds, null is not A, so its ad is
                    // destroyed and not shown.
                    if (pendingCallback != this) {
                        if (ad != null) {
                            ad.destroy();
                        }
                        return;
                    }
                    adItem = ad;
                    refreshAdView();
                }

                @Override
                public void onLoadError(int code, String message) {

                }
            };
            AdManager.getInstance().loadAd(adLoader, builder, pendingCallback);
        } else {
            refreshAdView();
        }
    }

    private void refreshAdView() {
        // The group id check keeps an ad that was loaded for another feed out of this item.
        if (data == null || adItem == null || adItem.getFeed().getGroupId() !=
                ((FeedItem) ZeusTransformUtils.preCheckCast(data, FeedItem.class, "com.byted.dpsdkx")).getGroupId()) {
            return;
        }

        FrameLayout container = (FrameLayout) ZeusTransformUtils.preCheckCast(holder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_news_item_ad_frame_mix,
                "id", "ttdp_news_item_ad_frame_mix")), FrameLayout.class, "com.byted.dpsdkx");
        // The dislike callback is attached before the view is placed, and this happens on every
        // refresh.
        attachAdView(holder, adItem);
        View adView = adItem.getAdView();
        // The view is added only when it has no parent, so rebinding an item whose ad view is
        // still attached leaves the container untouched.
        if (adView != null && adView.getParent() == null) {
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /**
     * The dislike callback needs an Activity, so it is skipped when the item view's context is not
     * an Activity.
     */
    private void attachAdView(ItemViewHolder itemHolder, AdData data) {
        AdData adItem = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        if (adItem == null || itemHolder == null) {
            return;
        }
        Activity activity = null;
        if (ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils
                .preCheckCast(ZeusTransformUtils.wrapperContext(itemHolder.itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class)) {
            activity = (Activity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils
                    .preCheckCast(ZeusTransformUtils.wrapperContext(itemHolder.itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx");
        }
        if (activity == null) {
            return;
        }
        // Of the four callbacks, only onSelected does anything: it reports the item's feed data to
        // the item listener with a null view.
        adItem.setDislikeCallback(activity, new AdData.AdActionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s) {
                if (listener != null) {
                    listener.onItemClick(null, FeedAdItem.this.data);
                }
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
