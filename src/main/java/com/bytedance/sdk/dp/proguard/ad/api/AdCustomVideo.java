package com.bytedance.sdk.dp.proguard.ad.api;

/**
 * An ad's video that the SDK's own player plays: its URL, and the play reports the ad SDK counts.
 * Positions are in milliseconds.
 */
public interface AdCustomVideo {

    String getVideoUrl();

    void reportPause(long position);

    void reportContinue(long position);

    void reportFinish();

    void reportBreak(long position);

    void reportAutoStart();

    void reportStartError(int errCode, int extraCode);

    void reportError(long position, int errCode, int extraCode);
}
