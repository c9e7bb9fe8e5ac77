package com.bytedance.sdk.dp.proguard.helper;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.event.DialogOptions;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

/**
 * Follow state of authors as the feed shows it, the draw feed's choice of ad style, and which
 * items a player opened from a card shows.
 */
public class FollowHelper {

    public static boolean isFollowed(Author author) {
        return author != null && author.isFollowed();
    }

    /**
     * Whether the category is the feed of followed authors (no ads are preloaded for it).
     */
    public static boolean isFollowCategory(String category) {
        return "follow_feed_category".equals(category);
    }

    /**
     * Applies a follow event (visible = the request succeeded, dismissable = it was an unfollow)
     * to the item's author: a success leaves the new state, a failure the state before it.
     */
    public static void applyFollowEvent(FeedItem item, DialogOptions options) {
        if (item == null || item.getAuthor() == null || options == null) {
            return;
        }
        item.getAuthor().setFollowed(options.isVisible() != options.isDismissable());
    }

    /**
     * The same for a listed author.
     */
    public static void update(Author author, DialogOptions options) {
        if (author != null && options != null) {
            author.setFollowed(options.isVisible() != options.isDismissable());
        }
    }

    /** Ads in the draw feed use the native style when only a native code id is given. */
    public static boolean useNativeAd(String codeId, String nativeCodeId) {
        return TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(nativeCodeId);
    }

    /**
     * Whether the player opened from this entry kind (3: the video card strip) shows only the video
     * opened; the settings' single_mode_entries say so.
     */
    public static boolean isSingleMode(int entry) {
        return SettingsManager.getInstance().isEntryListed("single_mode_entries", entry);
    }

    /**
     * Whether the player opened from this entry kind may show restricted items; not when the
     * settings' restricted_entries list it.
     */
    public static boolean allowsRestricted(int entry) {
        return !SettingsManager.getInstance().isEntryListed("restricted_entries", entry);
    }
}
