/*
 * Looks up the live service through ServiceManager and only logs whether it exists and is enabled;
 * load() changes no state, so calling it again just logs again.
 */
package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.proguard.live.LiveService;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

/**
 * Loads the optional components once the start has succeeded: the live component.
 */
public class ComponentLoader {

    private static final ComponentLoader INSTANCE = new ComponentLoader();

    public static ComponentLoader getInstance() {
        return INSTANCE;
    }

    public void load() {
        LiveService live = ServiceManager.getInstance().getService(LiveService.class);
        LG.d("ComponentLoader", "live component " + (live != null && live.isEnabled() ? "enabled" : "not available"));
    }
}
