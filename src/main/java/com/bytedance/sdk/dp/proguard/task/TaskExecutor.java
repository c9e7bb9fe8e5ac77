package com.bytedance.sdk.dp.proguard.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's two executors: the main thread and a shared background pool.
 */
public class TaskExecutor {

    public static final int MAIN = 0;
    public static final int BACKGROUND = 1;

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        background.execute(task);
    }

    /**
     * Runs the task on the given executor; main-thread work already on the main thread runs at
     * once.
     */
    public void run(int executor, Runnable task) {
        if (executor == BACKGROUND) {
            background.execute(task);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
