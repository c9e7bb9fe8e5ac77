/*
 * Init task that starts an asynchronous did request and returns null from execute; the task is
 * finished later, when DidCallback calls complete after the request reports back.
 */
package com.bytedance.sdk.dp.proguard.init;

import com.bytedance.sdk.dp.proguard.base.TaskNode;
import com.bytedance.sdk.dp.utils.DidRequester;

/**
 * 请求did
 */

class GetDidTask extends InitTask {
    final SdkInitManager manager;

    GetDidTask(SdkInitManager manager, String name, TaskNode... ancestors) {
        super(name, ancestors);
        this.manager = manager;
    }

    @Override
    public Boolean execute() {
        DidRequester.getInstance().request(new DidCallback(this));
        return null;
    }
}
