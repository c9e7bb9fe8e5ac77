package com.bytedance.sdk.dp.proguard.applog;

/**
 * Called once the app-log client has a device id.
 */
public interface DeviceIdCallback {
    void onDeviceIdLoaded(String did);
}
