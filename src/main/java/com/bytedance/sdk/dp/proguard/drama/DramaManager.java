package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drama data kept for the drama screens.
 */
public class DramaManager {

    private static final DramaManager INSTANCE = new DramaManager();

    private final Map<Long, DramaEntity> cache = new HashMap<>();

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
}
