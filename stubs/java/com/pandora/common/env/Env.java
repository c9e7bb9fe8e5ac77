// Stand-in for the player SDK's host environment (outside code, not served by any registry).
// Without a host it answers from the running application.
package com.pandora.common.env;

import android.app.ActivityThread;
import android.content.Context;

import com.bytedance.sdk.dp.proguard.applog.AppLogClient;

public class Env {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static String getAppID() {
        return "0";
    }

    public static String getAppName() {
        Context context = getApplicationContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppRegion() {
        return null;
    }

    /**
     * No host app-log client here: callers go on without a device id.
     */
    public static AppLogClient getAppLogClient() {
        return null;
    }
}
