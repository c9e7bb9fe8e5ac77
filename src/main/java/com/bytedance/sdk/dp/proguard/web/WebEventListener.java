/*
 * Callback base with empty defaults for progress, page start, page finish, error and console
 * events, so subclasses override only what they need.
 */
package com.bytedance.sdk.dp.proguard.web;

public abstract class WebEventListener {

    public void onProgress(int progress) {
        // no-op
    }

    public void onPageStart(String url) {
        // no-op
    }

    public void onReceivedError(String url, int errorCode, String errorMsg) {
        // no-op
    }

    public void onPageFinish(String url) {
        // no-op
    }

    public void onConsoleMessage(String message) {

    }

}
