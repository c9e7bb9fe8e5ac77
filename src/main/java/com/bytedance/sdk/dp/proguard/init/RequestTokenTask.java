/*
 * Init task that waits for the token by registering a listener with TokenManager; it finishes only
 * when RequestTokenCallback calls complete with the token result.
 */
package com.bytedance.sdk.dp.proguard.init;

import com.bytedance.sdk.dp.proguard.base.TaskNode;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;

/**
 * 请求 token
 */

class RequestTokenTask extends InitTask {
    final SdkInitManager manager;

    RequestTokenTask(SdkInitManager manager, String name, TaskNode... ancestors) {
        super(name, ancestors);
        this.manager = manager;
    }

    @Override
    public Boolean execute() {
        TokenManager.getInstance().addListener(new RequestTokenCallback(this));
        return null;
    }

    @Override
    public EventBuilder buildReport() {
        EventBuilder builder = super.buildReport();
        // Records 1 or 0 depending on whether TokenManager reports a refresh in progress at the
        // moment the report is built.
        builder.putInt("is_request_token", TokenManager.getInstance().isRefreshing() ? 1 : 0);
        return builder;
    }
}
