/*
 * A multi-type list adapter whose factory picks a NewsItemView subclass for each list object from
 * its class and, for a FeedItem, from its kind, cover mode and video flag. Each view built this
 * way gets the category name, widget params, item listener and ad slot. setLiked and setDisliked
 * update a flag on the FeedItem whose group id matches, found by a linear scan of the current
 * items.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.StickItem;

public class NewsFeedAdapter extends MultiTypeAdapter {

    public NewsFeedAdapter(Context context, final ItemListener listener, final AdSlot adSlot,
            final DPWidgetNewsParams params, final String categoryName) {
        super(new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object object) {
                NewsItemView view = null;
                // Stick items return here, before the shared setup below, so their view never
                // receives the category, params, listener or ad slot.
                if (ZeusTransformUtils.instanceOf(object, StickItem.class)) {
                    StickItem item = (StickItem) ZeusTransformUtils
                            .preCheckCast(object, StickItem.class, "com.byted.dpsdkx");
                    return new StickNewsView(item);
                } else if (ZeusTransformUtils.instanceOf(object, FeedItem.class)) {
                    FeedItem item = (FeedItem) ZeusTransformUtils
                            .preCheckCast(object, FeedItem.class, "com.byted.dpsdkx");
                    // Checks run in order: isAd, isVideo, isArticle, isVideoCard, and the first
                    // true one wins. A FeedItem matching none of them leaves view null.
                    if (item.isAd()) {
                        view = new FeedAdItem(item, params.mRoundCornerStyle);
                    } else if (item.isVideo()) {
                        view = new VideoNewsItem(item, params.mRoundCornerStyle);
                    } else if (item.isArticle()) {
                        // Article with video: cover mode 1 gives BigVideoNewsItem, 3 gives
                        // SmallVideoNewsView, and any other value gives NoImageNewsView.
                        if (item.hasVideo()) {
                            if (item.getCoverMode() == 1) {
                                view = new BigVideoNewsItem(item, params.mRoundCornerStyle);
                            } else if (item.getCoverMode() == 3) {
                                view = new SmallVideoNewsView(item, params.mRoundCornerStyle);
                            } else {
                                view = new NoImageNewsView(item, params.mRoundCornerStyle);
                            }
                        } else {
                            // Without video, cover mode 2 also has a layout, so mode 2 gives
                            // ThreeImageNewsView here but NoImageNewsView when the article has
                            // video.
                            if (item.getCoverMode() == 1) {
                                view = new BigImageNewsItem(item, params.mRoundCornerStyle);
                            } else if (item.getCoverMode() == 3) {
                                view = new SmallImageNewsView(item, params.mRoundCornerStyle);
                            } else if (item.getCoverMode() == 2) {
                                view = new ThreeImageNewsView(item, params.mRoundCornerStyle);
                            } else {
                                view = new NoImageNewsView(item, params.mRoundCornerStyle);
                            }
                        }
                    } else if (item.isVideoCard()) {
                        // This is the only FeedItem view built without the round-corner flag.
                        view = new VideoCardNewsView(item);
                    }
                } else if (ZeusTransformUtils.instanceOf(object, AdPlaceholderItem.class)) {
                    AdPlaceholderItem item = (AdPlaceholderItem) ZeusTransformUtils
                            .preCheckCast(object, AdPlaceholderItem.class, "com.byted.dpsdkx");
                    view = new NewsAdItem(item, params.mRoundCornerStyle);
                } else if (ZeusTransformUtils.instanceOf(object, BannerState.class)) {
                    BannerState state = (BannerState) ZeusTransformUtils
                            .preCheckCast(object, BannerState.class, "com.byted.dpsdkx");
                    view = new NewsBannerItem(state);
                }

                // This is the shared setup for every view built in the branches above.
                if (ZeusTransformUtils.instanceOf(view, NewsItemView.class)) {
                    view.setCategory(categoryName);
                    view.setParams(params);
                    view.setListener((ItemListener) ZeusTransformUtils
                            .wrapperContextForParams(listener, ItemListener.class, "com.byted.dpsdkx"));
                    view.setAdSlot(adSlot);
                }

                // The result is null when the object matched no branch.
                return view;
            }
        });
    }

    /**
     * Ids of 0 or below, an empty adapter, and ids not found are all ignored silently, and only
     * the first FeedItem with a matching id is updated.
     */
    public void setLiked(long id, boolean liked) {
        if (id > 0 && getItems() != null) {
            FeedItem item = findItem(id);
            if (item != null) {
                item.setLiked(liked);
            }
        }
    }

    /**
     * The boolean, despite its name, is passed straight to setDisliked.
     */
    public void setDisliked(long id, boolean liked) {
        if (id > 0 && getItems() != null) {
            FeedItem item = findItem(id);
            if (item != null) {
                item.setDisliked(liked);
            }
        }
    }

    /**
     * Skips objects that are not FeedItems and returns the first with the given group id, or null.
     * Each call costs one pass over the items.
     */
    private FeedItem findItem(long id) {
        if (getItems() != null) {
            for (Object object : getItems()) {
                if (ZeusTransformUtils.instanceOf(object, FeedItem.class)) {
                    FeedItem item = (FeedItem) ZeusTransformUtils
                            .preCheckCast(object, FeedItem.class, "com.byted.dpsdkx");
                    if (item.getGroupId() == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }


    /**
     * FeedAdItem calls onItemClick with a null view when the user picks an option in an ad's
     * dislike menu.
     */
    public interface ItemListener {

        void onItemClick(View view, Object object);

        void onItemProgress(FeedItem item, long progress, long maxProgress);

        boolean isActive();

        Activity getActivity();

    }

}
