/*
 * Callers add and remove timers by AdSlot and change them through an integer key. When a key has
 * no timer, or is not above zero, setCanShow and adjustCount do nothing. Besides running the
 * timers' runnables, the handler reposts message 1 to itself every 500 ms from the moment the
 * manager is created.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of InsertTimer objects keyed by AdSlot.getWidgetHash(). All timers post their
 * runnables to one background HandlerThread.
 */
public class InsertTimerManager implements Handler.Callback {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed manager
     * to other threads.
     */
    private static volatile InsertTimerManager instance;

    public Map<Integer, InsertTimer> timers = new ConcurrentHashMap<>();

    private final HandlerThread thread;
    private final Handler handler;

    private InsertTimerManager(){
        thread = new HandlerThread("InsertTimerThread");
        thread.start();

        handler = new Handler(thread.getLooper(), this);
        handler.sendEmptyMessage(1);
    }

    public static InsertTimerManager getInstance(){
        if (instance == null){
            synchronized (InsertTimerManager.class){
                if (instance == null){
                    instance = new InsertTimerManager();
                }
            }
        }
        return instance;
    }

    public void setCanShow(int reqCode, boolean canShow){
        InsertTimer timer = findTimer(reqCode);
        if (timer == null){
            return;
        }
        timer.setCanShow(canShow);
    }

    public void adjustCount(int reqCode, boolean increase){
        InsertTimer timer = findTimer(reqCode);
        if (timer == null){
            return;
        }
        timer.adjustCount(increase);
    }

    /**
     * An existing timer for the same widget hash is reused, so adding the same slot again does not
     * subscribe a second listener or schedule a second first attempt.
     */
    public void addTimer(AdSlot adSlot) {
        if (adSlot == null) {
            return;
        }
        InsertTimer timer = getTimer(adSlot);
        if (timer == null) {
            timer = new InsertTimer(handler, adSlot);
        }
        timers.put(adSlot.getWidgetHash(), timer);
    }

    public InsertTimer getTimer(AdSlot adSlot) {
        if (adSlot == null) {
            return null;
        }
        return (InsertTimer) ZeusTransformUtils.preCheckCast(timers.get(adSlot.getWidgetHash()), InsertTimer.class, "com.byted.dpsdkx");
    }

    /**
     * A key at or below zero returns null without a lookup, so a key of -42 never reaches the map.
     */
    public InsertTimer findTimer(int reqCode){
        if ( reqCode > 0) {
            return (InsertTimer) ZeusTransformUtils.preCheckCast(timers.get(reqCode), InsertTimer.class, "com.byted.dpsdkx");
        }
        return null;
    }

    /**
     * The timer is taken out of the map before release, so later lookups by key can no longer
     * reach it while it tears down.
     */
    public void removeTimer(AdSlot adSlot) {
        if (adSlot == null) {
            return;
        }
        InsertTimer timer = (InsertTimer) ZeusTransformUtils.preCheckCast(timers.remove(adSlot.getWidgetHash()), InsertTimer.class, "com.byted.dpsdkx");
        if (timer != null) {
            timer.release();
        }
    }
    //region Handler.Callback

    private void tick(){
    }

    /**
     * Every message, whatever its what value, sends message 1 again after 500 ms, so the loop
     * started in the constructor runs for the life of the thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            tick();
        }

        handler.sendEmptyMessageDelayed(1, 500L);
        return true;
    }
    //endregion Handler.Callback
}
