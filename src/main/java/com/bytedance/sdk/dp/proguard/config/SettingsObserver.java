package com.bytedance.sdk.dp.proguard.config;

/**
 * Hears that the player settings changed; mode 0 means SettingsLoader.settings was replaced.
 */
public interface SettingsObserver {
    void oNotify(int mode);
}
