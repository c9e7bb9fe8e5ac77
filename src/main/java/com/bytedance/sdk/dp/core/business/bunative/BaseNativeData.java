package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;

/**
 * One feed item of a card as data for the host; the card's subclass says how it opens.
 */
public abstract class BaseNativeData implements IDPNativeData {

    // Read by name through reflection in newsitem.FeedBannerItem.
    protected final FeedItem mFeed;
    protected final String mCategory;

    public BaseNativeData(FeedItem feed, String category) {
        mFeed = feed;
        mCategory = category;
    }

    @Override
    public String getTitle() {
        return mFeed == null ? "" : mFeed.getTitle();
    }

    /**
     * The cover image, else the first image of the item; null without either.
     */
    @Override
    public String getCoverImageUrl() {
        if (mFeed == null) {
            return null;
        }
        if (mFeed.getCoverImage() != null) {
            return mFeed.getCoverImage().getUrl();
        }
        if (mFeed.getImageList() != null && !mFeed.getImageList().isEmpty()) {
            ImageInfo image = mFeed.getImageList().get(0);
            return image == null ? null : image.getUrl();
        }
        return null;
    }

    @Override
    public String getUserName() {
        return mFeed == null || mFeed.getAuthor() == null ? "" : mFeed.getAuthor().getName();
    }
}
