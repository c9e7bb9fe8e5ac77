package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.video2.VodViewCreator;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SignUtils;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;
import com.ss.ttvideoengine.utils.Error;

/**
 * The player the draw holders embed: a VodView to draw in and a video engine it drives. Videos
 * loop unless setLooping(false). Listener calls come on the main thread (see VideoPlayListener).
 */
public class DPPlayerView extends FrameLayout {

    private static final String TAG = "DPPlayerView";
    private static final int INFO_PAUSED = -42;
    private static final int INFO_CONTINUED = -41;

    private VodView mVodView;
    private TTVideoEngine mEngine;
    private VideoPlayListener mListener;
    private Surface mSurface;
    private boolean mLooping = true;
    /**
     * Set when a pause was reported, so the next play reports a continue.
     */
    private boolean mPaused;

    public DPPlayerView(Context context) {
        this(context, null);
    }

    public DPPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVodView = VodViewCreator.create((Context) ZeusTransformUtils.wrapperContext(context, "com.byted.dpsdkx"));
        mVodView.setSurfaceListener(new VodView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                mSurface = surface;
                if (mEngine != null) {
                    mEngine.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                mSurface = null;
                if (mEngine != null) {
                    mEngine.setSurface(null);
                }
            }
        });
        addView(mVodView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoListener(VideoPlayListener listener) {
        mListener = (VideoPlayListener) ZeusTransformUtils.wrapperContextForParams(listener, VideoPlayListener.class, "com.byted.dpsdkx");
    }

    public void setUrl(String url) {
        setUrl(url, "");
    }

    /**
     * key names the preloaded beginning of the video (VodPreloader); an empty key means the
     * URL's own, as OppoVfUtils preloads ad videos under SignUtils.sign(url).
     */
    public void setUrl(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            LG.e(TAG, "setUrl: empty url");
            return;
        }
        obtainEngine().setDirectURL(url, TextUtils.isEmpty(key) ? SignUtils.sign(url) : key);
    }

    public void setUrl(ActionInfo videoModel) {
        if (videoModel == null || videoModel.getRawData() == null) {
            LG.e(TAG, "setUrl: no video model");
            return;
        }
        obtainEngine().setVideoModel(videoModel.getRawData());
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mEngine != null) {
            mEngine.setLooping(looping);
        }
    }

    /**
     * Plays, resuming from a pause or starting again after stop or completion.
     */
    public void start() {
        if (mEngine == null) {
            LG.d(TAG, "start: no source");
            return;
        }
        mEngine.play();
    }

    public void pause() {
        if (mEngine != null) {
            mEngine.pause();
        }
    }

    /**
     * Stops and goes back to the start; the next start reports prepared and render start again.
     */
    public void stop() {
        if (mEngine != null) {
            mEngine.stop();
        }
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * True from start() on, also while the source is still opening.
     */
    public boolean isPlaying() {
        return mEngine != null && mEngine.getPlaybackState() == TTVideoEngine.PLAYBACK_STATE_PLAYING;
    }

    public void seekTo(long position) {
        if (mEngine != null) {
            mEngine.seekTo((int) position);
        }
    }

    /**
     * Back to the start of the video, keeping the source and the play state.
     */
    public void rewind() {
        seekTo(0);
    }

    public long getCurrentPosition() {
        return mEngine == null ? 0 : mEngine.getCurrentPlaybackTime();
    }

    public long getDuration() {
        return mEngine == null ? 0 : mEngine.getDuration();
    }

    public int getBufferedPercentage() {
        return mEngine == null ? 0 : mEngine.getLoadedProgress();
    }

    /**
     * Time spent playing the current source, in ms, over pauses, seeks and loops.
     */
    public long getWatchedDuration() {
        return mEngine == null ? 0 : mEngine.getWatchedDuration();
    }

    /**
     * Stops and forgets the source, keeping the engine and looping; setUrl comes next.
     */
    public void resetSource() {
        if (mEngine != null) {
            mEngine.setDirectURL(null, null);
        }
        mPaused = false;
    }

    /**
     * Back to a fresh view for a reused holder: the engine is released and looping is on again.
     */
    public void reset() {
        release();
        mLooping = true;
    }

    public void release() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
        mPaused = false;
    }

    private TTVideoEngine obtainEngine() {
        if (mEngine == null) {
            mEngine = new TTVideoEngine(getContext());
            mEngine.setListener(mEngineListener);
            mEngine.setSurface(mSurface);
            mEngine.setLooping(mLooping);
        }
        mPaused = false;
        return mEngine;
    }

    private final VideoEngineListener mEngineListener = new VideoEngineListener() {
        @Override
        public void onPrepared(TTVideoEngine engine) {
            if (mListener != null) {
                mListener.onPrepared();
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine engine) {
            if (mListener != null) {
                mListener.onRenderStart();
            }
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine engine, int playbackState) {
            if (playbackState == TTVideoEngine.PLAYBACK_STATE_PAUSED) {
                mPaused = true;
                if (mListener != null) {
                    mListener.onInfo(INFO_PAUSED, 0);
                }
            } else if (playbackState == TTVideoEngine.PLAYBACK_STATE_PLAYING && mPaused) {
                mPaused = false;
                if (mListener != null) {
                    mListener.onInfo(INFO_CONTINUED, 0);
                }
            } else if (playbackState != TTVideoEngine.PLAYBACK_STATE_PLAYING) {
                mPaused = false;
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine engine, int width, int height) {
            mVodView.setVideoSize(width, height);
            if (mListener != null) {
                mListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onProgress(TTVideoEngine engine, int position) {
            if (mListener != null) {
                mListener.onProgress(position);
            }
        }

        @Override
        public void onCompletion(TTVideoEngine engine) {
            if (mListener != null) {
                mListener.onComplete();
            }
        }

        @Override
        public void onError(Error error) {
            LG.e(TAG, "play error: " + error);
            if (mListener != null) {
                mListener.onError(error.code, error.description, null);
            }
        }
    };
}
