package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;

import java.util.List;
import java.util.Map;

/**
 * Drama lists of the drama home, and the reader's unlocked episodes and watch history. Replies are
 * dramas: for unlocks, one entry per unlocked episode, its index being that episode.
 */
public class DramaApi {

    /**
     * One page of a list: tab "hot_skits" (the given ids lead) or "feed_skits".
     */
    public static void fetchSkits(String mode, String tab, List<String> ids, int page, int count, int type,
                                  ResponseCallback<ItemDetailResponse> callback) {
        Map<String, String> params = FeedItemParser.toParams(AdRequestBuilder.create().category(tab));
        params.put("mode", mode);
        params.put("ids", ids == null ? "" : TextUtils.join(",", ids));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        params.put("skit_type", String.valueOf(type));
        SkitService.post(ApiUrls.getSkitListUrl(), params, new ItemDetailResponse(), false, callback);
    }

    /**
     * Unlocks count episodes from index on (count 0 unlocks none); the reply lists every unlocked
     * episode of the drama.
     */
    public static void unlock(long dramaId, int index, int count, ResponseCallback<ItemDetailResponse> callback) {
        Map<String, String> params = FeedItemParser.toParams(null);
        params.put("id", String.valueOf(dramaId));
        params.put("index", String.valueOf(index));
        params.put("count", String.valueOf(count));
        SkitService.post(ApiUrls.getSkitUnlockUrl(), params, new ItemDetailResponse(), false, callback);
    }

    /**
     * Records that the reader watches episode index of the drama.
     */
    public static void recordHistory(long dramaId, int index, ResponseCallback<ItemDetailResponse> callback) {
        Map<String, String> params = FeedItemParser.toParams(null);
        params.put("id", String.valueOf(dramaId));
        params.put("index", String.valueOf(index));
        SkitService.post(ApiUrls.getSkitHistoryUrl(), params, new ItemDetailResponse(), false, callback);
    }
}
