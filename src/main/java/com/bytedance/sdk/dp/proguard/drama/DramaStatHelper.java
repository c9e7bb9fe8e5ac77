package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.core.act.DPDramaDetailActivity;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a drama's detail page, and the free and locked episode counts the drama events report.
 */
public class DramaStatHelper {

    private static final DramaStatHelper INSTANCE = new DramaStatHelper();

    public static DramaStatHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The drama's free episodes: freeSet, at most the drama's total; a negative freeSet frees all.
     */
    public static int calcFreeSet(DramaEntity drama, int freeSet) {
        return freeSet < 0 ? drama.total : Math.min(freeSet, drama.total);
    }

    /**
     * The episodes one unlock opens, at most the drama's total.
     */
    public static int calcLockSet(DramaEntity drama, int lockSet) {
        return Math.max(0, Math.min(lockSet, drama.total));
    }

    /**
     * Episode index (1-based) is locked when it is past the free ones and the reader has not
     * unlocked it.
     */
    public static boolean isLocked(DramaEntity drama, int index, DPDramaDetailConfig config) {
        return index > calcFreeSet(drama, config.freeSet) && !DramaManager.getInstance().isUnlocked(drama.id, index);
    }

    /**
     * An episode as the host's listener hears it.
     */
    public static Map<String, Object> buildParams(FeedItem item, DramaEntity drama) {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", item.getGroupId());
        map.put("title", item.getTitle());
        map.put("video_duration", item.getVideoDuration());
        if (drama != null) {
            map.put("drama_id", drama.id);
            map.put("drama_title", drama.title);
            map.put("total", drama.total);
        }
        if (item.getDrama() != null) {
            map.put("index", item.getDrama().index);
        }
        return map;
    }

    /**
     * Opens the drama's detail page at episode index (0: its last watched one, or the first).
     */
    public void openDetail(DramaEntity drama, int index, DPWidgetDramaDetailParams.DPDramaEnterFrom enterFrom,
                           Map<String, Object> extra, DPDramaDetailConfig config) {
        DramaManager.getInstance().cacheDramas(Collections.singletonList(drama));
        DPDramaDetailActivity.start(DPWidgetDramaDetailParams.obtain().id(drama.id)
                .index(index > 0 ? index : drama.index).enterFrom(enterFrom).detailConfig(config), extra);
    }
}
