package com.bytedance.sdk.dp.proguard.task;

/**
 * Work handed to {@link TaskExecutor} to run off the main thread.
 */
public abstract class BackgroundTask implements Runnable {
}
