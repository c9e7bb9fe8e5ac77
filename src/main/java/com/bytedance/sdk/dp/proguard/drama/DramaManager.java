package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.utils.LG;

/**
 * Drama data kept for the drama screens.
 */
public class DramaManager {

    private static final DramaManager INSTANCE = new DramaManager();

    public static DramaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Start-up preload of the drama list.
     */
    public static void preload() {
        LG.d("DramaManager", "preload");
    }
}
