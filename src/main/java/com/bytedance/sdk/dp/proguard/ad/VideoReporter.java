package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.proguard.ad.api.AdCustomVideo;

/**
 * An ad video with nothing to report to: no URL, and every report does nothing.
 */
public class VideoReporter implements AdCustomVideo {

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public void reportPause(long position) {
    }

    @Override
    public void reportContinue(long position) {
    }

    @Override
    public void reportFinish() {
    }

    @Override
    public void reportBreak(long position) {
    }

    @Override
    public void reportAutoStart() {
    }

    @Override
    public void reportStartError(int errCode, int extraCode) {
    }

    @Override
    public void reportError(long position, int errCode, int extraCode) {
    }
}
