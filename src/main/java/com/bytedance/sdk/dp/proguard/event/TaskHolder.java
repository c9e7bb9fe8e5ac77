/*
 * Event holding a priority, a tag, a payload and one pending Runnable; the payload and task fields
 * are volatile so writes become visible across threads.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class TaskHolder extends Event {
    private int priority;
    private volatile Runnable pendingTask;
    private String tag;
    private volatile Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public int getPriority() {
        return priority;
    }

    public synchronized void setPendingTask(Runnable task) {
        pendingTask = task;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Runs the task outside the lock, then clears the slot only if it still holds that same task,
     * so a task set while this one ran survives for the next call.
     */
    public void runPendingTask() {
        Runnable task = pendingTask;
        if (task != null) {
            task.run();
            synchronized (this) {
                if (pendingTask == task) {
                    pendingTask = null;
                }
            }
        }
    }
}
