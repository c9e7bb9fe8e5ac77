/*
 * Delivers each posted Event to every registered EventListener on the main thread. Listeners are
 * kept in a copy-on-write list, so registering or unregistering during a dispatch does not disturb
 * the loop in progress. That loop runs over the list as it stood when it began.
 */
package com.bytedance.sdk.dp.proguard.bus;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.dp.proguard.base.Event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. Listeners are called on the main thread: at once when posting from it,
 * otherwise through the main looper. A listener registered twice is called once.
 */
public class EventBus {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built bus to
     * other threads.
     */
    private static volatile EventBus sInstance;

    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        if (sInstance == null) {
            synchronized (EventBus.class) {
                if (sInstance == null) {
                    sInstance = new EventBus();
                }
            }
        }
        return sInstance;
    }

    private EventBus() {
    }

    public void register(EventListener listener) {
        if (listener != null) {
            // addIfAbsent uses equals, so a second register of the same listener is ignored; null
            // is dropped.
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregister(EventListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public void post(final Event event) {
        if (event == null) {
            return;
        }
        // Posting from a background thread delivers later, after the main looper reaches it, so
        // such an event may arrive after events posted directly on the main thread in the
        // meantime.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Event event) {
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }
}
