package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drama data kept for the drama screens: the dramas seen in lists, the reader's watch history (most
 * recent first) and the episodes the reader unlocked.
 */
public class DramaManager {

    private static final DramaManager INSTANCE = new DramaManager();

    private final Map<Long, DramaEntity> cache = new HashMap<>();
    private final List<DramaEntity> history = new ArrayList<>();
    private final Map<Long, Set<Integer>> unlocked = new HashMap<>();

    public static DramaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Start-up preload of the drama list.
     */
    public static void preload() {
        LG.d("DramaManager", "preload");
    }

    public synchronized void cacheDramas(List<DramaEntity> dramas) {
        if (dramas == null) {
            return;
        }
        for (DramaEntity drama : dramas) {
            if (drama != null) {
                cache.put(drama.id, drama);
            }
        }
    }

    public synchronized DramaEntity getCachedDrama(long id) {
        return cache.get(id);
    }

    /**
     * The server's history replaces the kept one.
     */
    public synchronized void saveHistory(List<DramaEntity> dramas) {
        history.clear();
        if (dramas != null) {
            history.addAll(dramas);
        }
        cacheDramas(dramas);
    }

    /**
     * The count most recent entries.
     */
    public synchronized List<DramaEntity> getHistory(int count) {
        return new ArrayList<>(history.subList(0, Math.min(count, history.size())));
    }

    /**
     * Episode index of the drama is being watched: the drama moves to the front of the history.
     */
    public synchronized void recordHistory(DramaEntity drama, int index) {
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).id == drama.id) {
                history.remove(i);
            }
        }
        DramaEntity entry = copy(drama);
        entry.index = index;
        history.add(0, entry);
        cache.put(entry.id, entry);
    }

    /**
     * The server's list of the drama's unlocked episodes (each entry's index is one episode).
     */
    public synchronized void setUnlocked(long dramaId, List<DramaEntity> episodes) {
        Set<Integer> set = new HashSet<>();
        for (int i = 0; episodes != null && i < episodes.size(); i++) {
            set.add(episodes.get(i).index);
        }
        unlocked.put(dramaId, set);
    }

    public synchronized boolean isUnlocked(long dramaId, int index) {
        Set<Integer> set = unlocked.get(dramaId);
        return set != null && set.contains(index);
    }

    private static DramaEntity copy(DramaEntity drama) {
        DramaEntity entry = new DramaEntity();
        entry.id = drama.id;
        entry.title = drama.title;
        entry.status = drama.status;
        entry.total = drama.total;
        entry.index = drama.index;
        entry.coverImage = drama.coverImage;
        entry.reqId = drama.reqId;
        return entry;
    }
}
