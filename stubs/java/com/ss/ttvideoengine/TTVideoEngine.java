// A plain stand-in for the video engine (outside code, not served by any registry). It takes a
// source (a media URL or a video model), reads the media's header for duration and picture size,
// and then plays on a clock: the position advances with time on the main looper, and progress,
// pause, seek and completion are reported. It decodes nothing and draws nothing on the surface.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.ss.ttvideoengine.net.TTHTTPNetwork;
import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTVideoEngine {

    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;
    public static final int PLAYBACK_STATE_ERROR = 3;

    /**
     * The source could not be opened (I/O failure or HTTP error status).
     */
    public static final int ERROR_OPEN = -9990;
    /**
     * The source carries no duration: not an MP4 header, or a model without video_duration.
     */
    public static final int ERROR_NO_MEDIA = -9992;

    private static final String TAG = "TTVideoEngine";
    private static final String DOMAIN = "engine";
    private static final int TICK_MS = 250;
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static volatile boolean sHttpDnsFirst;
    private static volatile File sCacheDir;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VideoEngineListener mListener;
    private Surface mSurface;

    private String mUrl;
    private String mKey;
    private JSONObject mModel;
    /**
     * Bumped with every new source, stop and release, so a late open result is dropped.
     */
    private int mGeneration;
    private MediaProbe mMedia;
    private boolean mPreparing;
    private boolean mPrepared;
    private boolean mRendered;
    private boolean mCompleted;
    private boolean mReleased;
    private boolean mLooping;
    private int mState = PLAYBACK_STATE_STOPPED;
    private long mPosition;
    private long mPendingSeek = -1;
    private long mWatched;
    private long mLastTick;
    private boolean mTicking;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mTicking) {
                return;
            }
            advance();
            long duration = mMedia.durationMs;
            if (mPosition >= duration) {
                onEnd(duration);
                return;
            }
            if (mListener != null) {
                mListener.onProgress(TTVideoEngine.this, (int) mPosition);
            }
            if (mTicking) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TTVideoEngine(Context context) {
    }

    /**
     * Kept for the name lookups of the media host; this stand-in resolves names the usual way.
     */
    public static void setHTTPDNSFirst(boolean httpDnsFirst) {
        sHttpDnsFirst = httpDnsFirst;
    }

    /**
     * Where preloaded beginnings of media files are kept, one file per key.
     */
    public static void setCacheDir(String dir) {
        sCacheDir = dir == null ? null : new File(dir);
    }

    /**
     * Copies the first size bytes of url into the cache under key, in the background, so a later
     * play with the same key opens without waiting for the network.
     */
    public static void preload(final String key, final String url, final long size) {
        final File dir = sCacheDir;
        if (dir == null || key == null || key.length() == 0 || url == null) {
            return;
        }
        IO.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, key);
                if (file.length() > 0) {
                    return;
                }
                File tmp = new File(dir, key + ".tmp");
                try {
                    InputStream in = open(url, "bytes=0-" + (size - 1)).getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        long left = size;
                        int n;
                        while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                            out.write(buffer, 0, n);
                            left -= n;
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    tmp.renameTo(file);
                } catch (IOException e) {
                    tmp.delete();
                    TTVideoEngineLog.d(TAG, "preload failed: " + url + ", " + e);
                }
            }
        });
    }

    public void setListener(VideoEngineListener listener) {
        mListener = listener;
    }

    /**
     * Held for drawing; this stand-in draws nothing on it.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * A media URL; key names its preloaded beginning in the cache (may be null).
     */
    public void setDirectURL(String url, String key) {
        newSource();
        mUrl = url;
        mKey = key;
    }

    /**
     * A video model: video_duration in seconds, and width and height when known.
     */
    public void setVideoModel(JSONObject model) {
        newSource();
        mModel = model;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /**
     * Playing starts at once as a state; the clock runs once the source is open.
     */
    public void play() {
        if (mReleased || (mUrl == null && mModel == null) || mState == PLAYBACK_STATE_PLAYING) {
            return;
        }
        setState(PLAYBACK_STATE_PLAYING);
        if (!mPrepared) {
            prepare();
        } else {
            startClock();
        }
    }

    public void pause() {
        if (mState != PLAYBACK_STATE_PLAYING) {
            return;
        }
        stopClock();
        setState(PLAYBACK_STATE_PAUSED);
    }

    /**
     * Back to the start; the next play opens the source again.
     */
    public void stop() {
        stopClock();
        mGeneration++;
        mPreparing = false;
        mPrepared = false;
        mRendered = false;
        mCompleted = false;
        mPosition = 0;
        mPendingSeek = -1;
        if (mState != PLAYBACK_STATE_STOPPED) {
            setState(PLAYBACK_STATE_STOPPED);
        }
    }

    public void seekTo(int msec) {
        if (!mPrepared) {
            mPendingSeek = Math.max(0, msec);
            return;
        }
        if (mTicking) {
            advance();
        }
        mPosition = Math.max(0, Math.min(msec, mMedia.durationMs));
        mCompleted = false;
        if (mListener != null) {
            mListener.onProgress(this, (int) mPosition);
        }
    }

    public void release() {
        stop();
        mReleased = true;
        mListener = null;
        mSurface = null;
    }

    public int getPlaybackState() {
        return mState;
    }

    public int getCurrentPlaybackTime() {
        if (mTicking) {
            advance();
        }
        return (int) mPosition;
    }

    public int getDuration() {
        return mMedia == null ? 0 : (int) mMedia.durationMs;
    }

    /**
     * Percent of the media loaded: all of it once open, as nothing more is read.
     */
    public int getLoadedProgress() {
        return mPrepared ? 100 : 0;
    }

    /**
     * Time spent playing this source, in ms, across pauses, seeks and loops.
     */
    public long getWatchedDuration() {
        if (mTicking) {
            advance();
        }
        return mWatched;
    }

    public int getVideoWidth() {
        return mMedia == null ? 0 : mMedia.width;
    }

    public int getVideoHeight() {
        return mMedia == null ? 0 : mMedia.height;
    }

    private void newSource() {
        stop();
        mUrl = null;
        mKey = null;
        mModel = null;
        mMedia = null;
        mWatched = 0;
    }

    private void prepare() {
        if (mPreparing) {
            return;
        }
        mPreparing = true;
        final int generation = mGeneration;
        if (mMedia != null || mModel != null) {
            // Known already, or described by the model: opened without any I/O.
            final MediaProbe media = mMedia != null ? mMedia : fromModel(mModel);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onOpened(generation, media, null);
                }
            });
            return;
        }
        final String url = mUrl;
        final String key = mKey;
        IO.execute(new Runnable() {
            @Override
            public void run() {
                MediaProbe media = null;
                Error error = null;
                try {
                    media = probe(url, key);
                } catch (IOException e) {
                    error = new Error(DOMAIN, ERROR_OPEN, e.toString());
                }
                final MediaProbe result = media;
                final Error failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpened(generation, result, failure);
                    }
                });
            }
        });
    }

    private void onOpened(int generation, MediaProbe media, Error error) {
        if (generation != mGeneration || mReleased) {
            return;
        }
        mPreparing = false;
        if (error == null && (media == null || media.durationMs <= 0)) {
            error = new Error(DOMAIN, ERROR_NO_MEDIA, "no duration in " + (mModel != null ? "video model" : mUrl));
        }
        if (error != null) {
            TTVideoEngineLog.d(TAG, "open failed: " + error);
            setState(PLAYBACK_STATE_ERROR);
            if (mListener != null) {
                mListener.onError(error);
            }
            return;
        }
        mMedia = media;
        mPrepared = true;
        if (mPendingSeek >= 0) {
            mPosition = Math.min(mPendingSeek, media.durationMs);
            mPendingSeek = -1;
        }
        if (mListener != null) {
            mListener.onPrepared(this);
        }
        if (generation != mGeneration || mReleased) {
            return;
        }
        if (media.width > 0 && media.height > 0 && mListener != null) {
            mListener.onVideoSizeChanged(this, media.width, media.height);
        }
        if (generation == mGeneration && mState == PLAYBACK_STATE_PLAYING) {
            startClock();
        }
    }

    private void startClock() {
        if (mCompleted) {
            mCompleted = false;
            mPosition = 0;
        }
        mLastTick = SystemClock.uptimeMillis();
        mTicking = true;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
        if (!mRendered) {
            mRendered = true;
            if (mListener != null) {
                mListener.onRenderStart(this);
            }
        }
    }

    private void stopClock() {
        if (mTicking) {
            advance();
        }
        mTicking = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Moves the position on by the time since the last tick; time past the end is not counted
     * as watched.
     */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        long delta = Math.max(0, now - mLastTick);
        mLastTick = now;
        long end = mMedia.durationMs;
        long step = Math.min(delta, Math.max(0, end - mPosition));
        mPosition += delta;
        mWatched += step;
    }

    private void onEnd(long duration) {
        mPosition = duration;
        VideoEngineListener listener = mListener;
        if (listener != null) {
            listener.onProgress(this, (int) duration);
        }
        if (mLooping) {
            if (listener != null) {
                listener.onCompletion(this);
            }
            if (mTicking) {
                mPosition = 0;
                mLastTick = SystemClock.uptimeMillis();
                mHandler.postDelayed(mTick, TICK_MS);
            }
            return;
        }
        stopClock();
        mPosition = duration;
        mCompleted = true;
        mRendered = false;
        setState(PLAYBACK_STATE_STOPPED);
        if (mListener != null) {
            mListener.onCompletion(this);
        }
    }

    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onPlaybackStateChanged(this, state);
        }
    }

    private static MediaProbe fromModel(JSONObject model) {
        MediaProbe media = new MediaProbe();
        media.durationMs = (long) (model.optDouble("video_duration", 0) * 1000);
        media.width = model.optInt("width", 0);
        media.height = model.optInt("height", 0);
        return media;
    }

    /**
     * Reads the header from the preloaded beginning when it holds all of it, else from the URL.
     * Returns null when the media has no readable header.
     */
    private static MediaProbe probe(String url, String key) throws IOException {
        File dir = sCacheDir;
        if (dir != null && key != null && key.length() > 0) {
            File file = new File(dir, key);
            if (file.length() > 0) {
                MediaProbe media = new MediaProbe();
                InputStream in = new FileInputStream(file);
                try {
                    if (media.read(in)) {
                        return media;
                    }
                } finally {
                    in.close();
                }
            }
        }
        IOException failure = null;
        int attempts = TTHTTPNetwork.retryWhenFail() ? 2 : 1;
        for (int i = 0; i < attempts; i++) {
            try {
                InputStream in = open(url, null).getInputStream();
                try {
                    MediaProbe media = new MediaProbe();
                    return media.read(in) ? media : null;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    private static URLConnection open(String url, String range) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        int timeout = TTHTTPNetwork.getMaxRetryTimeOut() > 0 ? TTHTTPNetwork.getMaxRetryTimeOut() * 1000 : DEFAULT_TIMEOUT_MS;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status < 200 || status >= 300) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("HTTP " + status + " for " + url);
            }
        }
        return connection;
    }
}
