package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.proguard.dp.TokenManager;

/**
 * Loads the core state once the network client exists: the token kept from the last start.
 */
public class CoreInit {

    public static void init() {
        TokenManager.getInstance();
    }
}
