package com.alralin.adclog;

import android.content.Context;

/**
 * Entry of remote log upload and cloud commands, started by the InitAdcLog task when
 * AdCLogSwitch is on. The log core and the command handling it starts are not wired in yet.
 */
public class AdCLog {

    public static void initAdCLog(Context context) {
    }

    public static void initCloudMessage(Context context, String did) {
    }
}
