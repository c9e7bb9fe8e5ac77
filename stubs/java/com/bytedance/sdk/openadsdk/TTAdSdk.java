// Plain stand-in for the second ad SDK (outside code, not served by any registry): see TTAdNative.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
