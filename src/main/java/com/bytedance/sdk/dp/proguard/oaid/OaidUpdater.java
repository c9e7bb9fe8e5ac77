/*
 * Registers an AppLog observer that receives the device OAID once it is loaded. A non-empty id is
 * queued as a background task on TaskExecutor, which stores it through DeviceUtils.setOaid off the
 * calling thread. Errors during registration or inside the callback are swallowed, so a failure
 * only means the OAID is not stored.
 */
package com.bytedance.sdk.dp.proguard.oaid;

import android.text.TextUtils;

import com.bytedance.applog.IOaidObserver;
import com.bytedance.sdk.dp.proguard.task.BackgroundTask;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.DeviceUtils;

public class OaidUpdater {
    public static void observeOaid() {
        try {
            AppLogHelper.getAppLog().setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(Oaid oaid) {
                    try {
                        if (!TextUtils.isEmpty(oaid.id)) {
                            OaidUpdater.update(oaid.id);
                        }
                    } catch (Throwable e) {
                    }

                }
            });
        } catch (Throwable e) {
        }

    }

    /**
     * Empty ids are rejected here and again in run, so no task is queued and no empty id is ever
     * written.
     */
    private static void update(String id) {
        if (!TextUtils.isEmpty(id)) {
            TaskExecutor.getInstance().execute(new OaidUpdater.UpdateOaidTask(id));
        }

    }

    private static class UpdateOaidTask extends BackgroundTask {
        String oaid;

        UpdateOaidTask(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(this.oaid)) {
                DeviceUtils.setOaid(this.oaid);
            }

        }
    }
}
