package com.bytedance.sdk.dp.utils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;

/**
 * The one analytics instance the SDK starts, reads the did from and sends events to.
 */
public class AppLogHelper {

    public static IAppLogInstance getAppLog() {
        return AppLog.getInstance();
    }
}
