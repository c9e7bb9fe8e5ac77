/*
 * A single instance registers itself with the application the first time getInstance runs. It
 * counts started activities to answer isForeground and forwards every lifecycle event to the
 * registered callbacks in the order they were added. Because the callbacks sit in a copy-on-write
 * list, a callback added during a dispatch does not disturb that dispatch; it only receives later
 * events.
 */
package com.bytedance.sdk.dp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host's activities: whether one is in the foreground, and callbacks for the SDK.
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static volatile ActivityLifecycleHelper sInstance;

    private final List<Application.ActivityLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Activities started before the first getInstance call are never counted, because no events
     * were received yet.
     */
    private int startedCount;

    public static ActivityLifecycleHelper getInstance() {
        if (sInstance == null) {
            synchronized (ActivityLifecycleHelper.class) {
                if (sInstance == null) {
                    // The cast requires InnerManager.getContext() to return the Application
                    // itself. Registration happens inside the lock, so it is done exactly once.
                    sInstance = new ActivityLifecycleHelper();
                    ((Application) InnerManager.getContext()).registerActivityLifecycleCallbacks(sInstance);
                }
            }
        }
        return sInstance;
    }

    public void registerCallback(Application.ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is raised before the callbacks run, so a callback that asks isForeground
        // during its start event already gets true.
        startedCount++;
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at zero because of uncounted activities. For example, if one
        // activity was already started before registration, the count is 0; when that activity
        // stops, max(0, -1) keeps the count at 0 instead of going negative.
        startedCount = Math.max(0, startedCount - 1);
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    /**
     * Empty callbacks, so a listener overrides only what it needs.
     */
    public static class DefaultActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
