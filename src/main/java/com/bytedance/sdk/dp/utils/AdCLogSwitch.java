package com.bytedance.sdk.dp.utils;

/**
 * Whether remote log upload and cloud commands are on; off unless switched on.
 */
public class AdCLogSwitch {

    public static boolean isEnabled() {
        return SpProvider.getDefault().getBoolean("adclog_switch", false);
    }
}
