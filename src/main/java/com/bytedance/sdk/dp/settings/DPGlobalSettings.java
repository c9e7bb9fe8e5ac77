/*
 * Keeps the site id and a flag for whether a start has ever succeeded, under fixed keys in the
 * default SpProvider store. The flag reads false until saveInitSuccess runs, and nothing here sets
 * it back.
 */
package com.bytedance.sdk.dp.settings;

import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.SpProvider;

/**
 * Values kept across starts: the site id and whether a start has ever succeeded.
 */
public class DPGlobalSettings {

    private static final DPGlobalSettings INSTANCE = new DPGlobalSettings();

    public static DPGlobalSettings getInstance() {
        return INSTANCE;
    }

    public void saveSiteId(String siteId) {
        sp().put("site_id", siteId);
    }

    public boolean getHasInitSuccess() {
        return sp().getBoolean("has_init_success", false);
    }

    public void saveInitSuccess() {
        sp().put("has_init_success", true);
    }

    private static SPUtils sp() {
        return SpProvider.getDefault();
    }
}
