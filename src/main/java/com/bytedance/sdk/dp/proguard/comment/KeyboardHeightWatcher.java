/*
 * Detects the soft keyboard opening and closing. On every global layout it measures how much of
 * the root view lies outside the window's visible frame. The constructor registers the watcher at
 * once. Listeners hear onKeyboardShown with that hidden height, or onKeyboardHidden, and only when
 * the state flips.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Measured in pixels. The hidden height must exceed 500 to count as shown and fall below 500
     * to count as hidden; exactly 500 keeps the current state.
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD = 500;
    private final View rootView;
    private boolean keyboardShown;
    private int keyboardHeight;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardHeightWatcher(View view) {
        this(view, false);
    }

    /**
     * Sets the starting state, so a watcher created with true reports a hide before any show.
     */
    public KeyboardHeightWatcher(View rootView, boolean initialKeyboardShown) {
        this.rootView = rootView;
        this.keyboardShown = initialKeyboardShown;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // Example: a root height of 2000 with a visible frame from 0 to 1200 gives 800, which
        // reports shown with 800. A later frame from 0 to 1950 gives 50, which reports hidden.
        int rootViewInvisibleHeight = rootView.getRootView().getHeight() - (rect.bottom - rect.top);
        if (!keyboardShown && rootViewInvisibleHeight > KEYBOARD_HEIGHT_THRESHOLD) {
            keyboardShown = true;
            notifyKeyboardShown(rootViewInvisibleHeight);
        } else if (keyboardShown && rootViewInvisibleHeight < KEYBOARD_HEIGHT_THRESHOLD) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listener = (KeyboardListener) ZeusTransformUtils.wrapperContextForParams(listener, KeyboardListener.class, "com.byted.dpsdkx");
        // Listeners are kept in the order added, and duplicates are not filtered, so adding one
        // twice notifies it twice. Null entries are skipped when notifying.
        listeners.add(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (Object l : listeners) {
            KeyboardListener listener = (KeyboardListener) ZeusTransformUtils.preCheckCast(l, KeyboardListener.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (Object l : listeners) {
            KeyboardListener listener = (KeyboardListener) ZeusTransformUtils.preCheckCast(l, KeyboardListener.class, "com.byted.dpsdkx");
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }
}
