/*
 * Measures how long each item of a listed set stays exposed while a view is visible, and reports
 * exposures longer than minDuration through an ExposureCallback. bind() supplies the view and
 * callback, setEnabled() turns tracking on, and track() is polled. While enabled and visible,
 * track() starts a clock for newly listed keys and stops it for keys that left the list; otherwise
 * it reports and clears everything via reset(). All three maps are keyed by callback.getKey(item).
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.os.SystemClock;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.viewutil.VisibilityChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewExposureTracker {

    private View view;
    private ExposureCallback callback;
    private boolean enabled;
    /**
     * An exposure must last strictly longer than this many milliseconds to be reported, so exactly
     * 1000 is dropped.
     */
    private int minDuration = 1000;
    private final Map<Object, Long> startTimes = new HashMap<>();
    private final Map<Object, Long> accumulatedTimes = new HashMap<>();
    /**
     * Keys stay here after their exposure ends and only reset() removes them; a start time of 0
     * marks a key as stopped.
     */
    private final Map<Object, Object> trackedItems = new HashMap<>();

    public void bind(View view, ExposureCallback callback) {
        callback = (ExposureCallback) ZeusTransformUtils.wrapperContextForParams(callback, ExposureCallback.class, "com.byted.dpsdkx");
        this.view = view;
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Meant to be called repeatedly. A key gets its start time on its first appearance and again
     * when it reappears after being stopped. A null list is treated as empty.
     */
    public void track() {
        if (canTrack()) {
            List<?> items = callback.getItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            Map<Object, Object> newItems = new HashMap<>();
            for (Object item : items) {
                Object key = callback.getKey(item);
                // A key restarts its clock when it is new or when its stored start is 0 after a
                // stop; a running key keeps its original start and stored item.
                if (!trackedItems.containsKey(key) || Long.valueOf(0L).equals(startTimes.get(key))) {
                    trackedItems.put(key, item);
                    startTimes.put(key, SystemClock.elapsedRealtime());
                }
                newItems.put(key, item);
            }
            // Tracked items that are no longer listed end their exposure
            for (Object key : trackedItems.keySet()) {
                if (!newItems.containsKey(key)) {
                    stopTracking(key);
                }
            }
        } else {
            // Disabling tracking or hiding the view ends every running exposure at once and
            // forgets all keys, so the next visible track() treats every item as new.
            reset();
        }
    }

    public void reset() {
        // Flushing first reports running exposures before the maps are cleared.
        flushAll();
        trackedItems.clear();
        startTimes.clear();
        accumulatedTimes.clear();
    }

    public boolean canTrack() {
        return enabled && VisibilityChecker.isVisible(view);
    }

    private void flushAll() {
        for (Map.Entry<Object, Object> entry : trackedItems.entrySet()) {
            Map.Entry<Object, Object> entry2 = (Map.Entry<Object, Object>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.byted.dpsdkx");
            stopTracking(entry2.getKey());
        }
    }

    private void stopTracking(Object key) {
        if (!trackedItems.containsKey(key)) {
            // A key that was never tracked only receives a stopped marker.
            startTimes.put(key, 0L);
        } else {
            Long startTime = (Long) ZeusTransformUtils.preCheckCast(startTimes.get(key), Long.class, "com.byted.dpsdkx");
            // A missing or stopped start is replaced by now, giving a duration near 0 that is not
            // reported, so stopping twice in a row does not report twice.
            if (startTime == null || startTime == 0L) {
                startTime = SystemClock.elapsedRealtime();
                startTimes.put(key, startTime);
            }
            long duration = SystemClock.elapsedRealtime() - startTime;
            Long accumulateDuration = (Long) ZeusTransformUtils.preCheckCast(accumulatedTimes.get(key), Long.class, "com.byted.dpsdkx");
            // The first stop seeds this per-key maximum with its duration even when that duration
            // is too short to report.
            if (accumulateDuration == null) {
                accumulateDuration = duration;
                accumulatedTimes.put(key, accumulateDuration);
            }
            Object item = trackedItems.get(key);
            // Example with minDuration 1000: a 1500 ms exposure reports (1500, 1500); a later 800
            // ms one is not reported; a later 2000 ms one reports (2000, 2000).
            if (duration > minDuration) {
                accumulateDuration = Math.max(duration, accumulateDuration);
                accumulatedTimes.put(key, accumulateDuration);
                callback.onExposure(item, duration, accumulateDuration);
            }
            // Marking the key stopped lets the next track() restart it if the item is listed
            // again.
            startTimes.put(key, 0L);
        }
    }

    public interface ExposureCallback {

        List<?> getItems();

        Object getKey(Object item);

        void onExposure(Object item, long duration, long accumulateDuration);
    }
}
