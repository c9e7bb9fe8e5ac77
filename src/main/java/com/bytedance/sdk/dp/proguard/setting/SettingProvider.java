package com.bytedance.sdk.dp.proguard.setting;

import java.util.Map;

/**
 * What the settings request needs from the host side; start-up supplies it.
 */
public interface SettingProvider {

    /**
     * Whether the feed provider is enabled; the request then asks for the red packet feature.
     */
    boolean isEnabled();

    /**
     * Extra form params, sent after the fixed ones.
     */
    Map<String, String> getParams();

    String getPartner();
}
