package com.bytedance.sdk.dp.proguard.applog;

/**
 * The host's app-log client as the player environment (Env.getAppLogClient) hands it out.
 */
public interface AppLogClient {

    /**
     * The device id; empty until the client has one.
     */
    String a();

    /**
     * Calls back once the device id is known.
     */
    void a(DeviceIdCallback callback);
}
