// A plain stand-in for the video engine's playback listener (outside code, not served by any
// registry). Every call arrives on the main thread.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

public interface VideoEngineListener {

    /**
     * The source was opened: duration and picture size are known.
     */
    void onPrepared(TTVideoEngine engine);

    /**
     * The first frame of a play from the start is shown (again after stop or completion).
     */
    void onRenderStart(TTVideoEngine engine);

    /**
     * One of the PLAYBACK_STATE_* values.
     */
    void onPlaybackStateChanged(TTVideoEngine engine, int playbackState);

    void onVideoSizeChanged(TTVideoEngine engine, int width, int height);

    /**
     * The position in ms, on every clock tick while playing and after each seek.
     */
    void onProgress(TTVideoEngine engine, int position);

    /**
     * The end was reached; when looping, playback goes on from the start.
     */
    void onCompletion(TTVideoEngine engine);

    void onError(Error error);
}
