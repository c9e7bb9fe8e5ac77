package com.bytedance.sdk.dp.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The draw feed's pages that are on screen register here, so that a screen opened over the feed
 * (a panel, a dialog) can pause and resume their playback without knowing the feed.
 */
public class DrawRegistry {

    private static final DrawRegistry INSTANCE = new DrawRegistry();

    private final List<DrawRegistryListener> listeners = new ArrayList<>();

    public static DrawRegistry getInstance() {
        return INSTANCE;
    }

    public void register(DrawRegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DrawRegistryListener listener) {
        listeners.remove(listener);
    }

    /**
     * A screen covers the feed: playing pages pause and show their play icon.
     */
    public void notifyScreenShown() {
        for (DrawRegistryListener listener : new ArrayList<>(listeners)) {
            listener.onScreenShown();
        }
    }

    /**
     * The covering screen is gone: visible pages play again.
     */
    public void notifyScreenHidden() {
        for (DrawRegistryListener listener : new ArrayList<>(listeners)) {
            listener.onScreenHidden();
        }
    }

    /**
     * Pauses playing pages without showing their play icon.
     */
    public void notifyBackgroundPause() {
        for (DrawRegistryListener listener : new ArrayList<>(listeners)) {
            listener.onBackgroundPause();
        }
    }

    public interface DrawRegistryListener {

        void onScreenShown();

        void onScreenHidden();

        void onBackgroundPause();

        void onVisibilityUpdate();
    }
}
