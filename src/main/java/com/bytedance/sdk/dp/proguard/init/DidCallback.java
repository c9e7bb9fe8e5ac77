/*
 * Completes a GetDidTask when the did request answers, saving the AppLog did first on success; the
 * task is completed the same way whether or not the request succeeded.
 */
package com.bytedance.sdk.dp.proguard.init;

import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.DidRequester;

/**
 * 请求 did 回调
 */

class DidCallback implements DidRequester.Callback {
    final GetDidTask task;

    DidCallback(GetDidTask task) {
        this.task = task;
    }

    @Override
    public void onDidResult(boolean success) {
        if (success) {
            DeviceUtils.saveDid(AppLogHelper.getAppLog().getDid());
        }
        task.complete(true, true);
    }
}
