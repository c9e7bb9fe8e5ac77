package com.bytedance.sdk.dp.utils;

/**
 * The clock that request timestamps are taken from.
 */
public class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
