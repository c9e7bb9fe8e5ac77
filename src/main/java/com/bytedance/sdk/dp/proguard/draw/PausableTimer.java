/*
 * Runs one delayed callback on the main thread that can be paused and resumed while keeping the
 * time left. start() posts either a finish or a pause message. pause() removes the pending message
 * and subtracts the elapsed time from remaining, and resume() posts the same message again with
 * what is left. handleMessage() then calls onFinish() or onPause() on the listener.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.pangle.transform.ZeusTransformUtils;

class PausableTimer implements Handler.Callback {

    private static final int MSG_FINISH = 20;
    private static final int MSG_PAUSE = 21;

    private final Handler handler;
    private long startTime;
    private long remaining;
    /**
     * Holds the message that pause() took off the handler; 0 means nothing is held, which is what
     * isPaused() checks.
     */
    private int pendingWhat = 0;
    private TimerCallback listener;

    public PausableTimer() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean isPaused() {
        return pendingWhat != 0;
    }

    public void start(TimerCallback listener, int duration1, int duration2) {
        listener = (TimerCallback) ZeusTransformUtils.wrapperContextForParams(listener, TimerCallback.class, "com.byted.dpsdkx");
        this.listener = listener;
        startTime = SystemClock.uptimeMillis();
        remaining = duration2;
        // duration1 selects the message: 1 posts MSG_FINISH, 2 posts MSG_PAUSE, and any other
        // value posts nothing but still records startTime and remaining.
        if (duration1 == 1) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, duration2);
        } else if (duration1 == 2) {
            handler.sendEmptyMessageDelayed(MSG_PAUSE, duration2);
        }
    }

    public void pause() {
        if (handler.hasMessages(MSG_FINISH)) {
            handler.removeMessages(MSG_FINISH);
            pendingWhat = MSG_FINISH;
            // Example: a timer started with 5000 ms and paused after 2000 ms has 3000 remaining;
            // pausing again 1000 ms after resume leaves 2000.
            remaining -= (SystemClock.uptimeMillis() - startTime);
        } else if (handler.hasMessages(MSG_PAUSE)) {
            handler.removeMessages(MSG_PAUSE);
            pendingWhat = MSG_PAUSE;
            remaining -= (SystemClock.uptimeMillis() - startTime);
        }
    }

    public void resume() {
        startTime = SystemClock.uptimeMillis();
        // A negative remaining is clamped to 0, so the message fires at once.
        long delay = Math.max(remaining, 0);
        if (pendingWhat == MSG_PAUSE) {
            handler.sendEmptyMessageDelayed(MSG_PAUSE, delay);
        } else if (pendingWhat == MSG_FINISH) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, delay);
        }
        // Cleared even when nothing was held, so resume() without a prior pause does nothing
        // beyond resetting startTime.
        pendingWhat = 0;
    }

    public void reset() {
        pendingWhat = 0;
        startTime = 0;
        remaining = 0;
        // Passing null removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
        // With the listener dropped, handleMessage calls nothing even if a message still arrives.
        listener = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_FINISH) {
            handler.removeMessages(MSG_FINISH);
            if (listener != null) {
                listener.onFinish();
            }
        } else if (msg.what == MSG_PAUSE) {
            handler.removeMessages(MSG_PAUSE);
            if (listener != null) {
                listener.onPause();
            }
        }
        return true;
    }

    interface TimerCallback {

        void onFinish();

        void onPause();
    }
}
