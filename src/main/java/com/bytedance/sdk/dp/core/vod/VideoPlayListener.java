package com.bytedance.sdk.dp.core.vod;

/**
 * What DPPlayerView reports to the holder that drives it; every call arrives on the main thread.
 */
public interface VideoPlayListener {

    /**
     * The source is open and its duration known; fires again for a play after stop().
     */
    void onPrepared();

    /**
     * The first frame of a play from the start is shown: after start() on a fresh or stopped
     * source, and again for a replay after completion. Not after a resume from pause.
     */
    void onRenderStart();

    void onError(int errorCode, String errorMsg, Throwable throwable);

    /**
     * The end was reached; when looping, playback then goes on from the start.
     */
    void onComplete();

    /**
     * -42 when playback pauses, -41 when a paused playback continues; extra is 0.
     */
    void onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height);

    /**
     * The position in ms, while playing and after each seek.
     */
    void onProgress(long position);
}
