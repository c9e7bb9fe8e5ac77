package com.bytedance.sdk.dp.proguard.init;

import android.os.SystemClock;

import com.bytedance.sdk.dp.impl.DPSdkStartHelper;
import com.bytedance.sdk.dp.proguard.base.TaskNode;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import com.bytedance.sdk.dp.utils.LG;

/**
 * A start-up task. Tasks run on the main thread unless given as async with an executor; each
 * reports its outcome and cost when it finishes.
 */
public abstract class InitTask extends TaskNode {

    private long startTime;

    public InitTask(String name, TaskNode... ancestors) {
        this(name, false, TaskExecutor.MAIN, ancestors);
    }

    public InitTask(String name, boolean async, int executor, TaskNode... ancestors) {
        super(name, async, executor, ancestors);
    }

    @Override
    public void onAncestorFinished(TaskNode ancestor) {
        startTime = SystemClock.elapsedRealtime();
        super.onAncestorFinished(ancestor);
    }

    /**
     * A start-up task that throws (a broken config file, say) ends the start that is running with
     * the exception's message, and nothing below it runs.
     */
    @Override
    protected void onError(Throwable e) {
        LG.e("InitTaskPool", name + " failed", e);
        abort();
        if (DPSdkStartHelper.sStartTime != -1L) {
            SdkInitManager.getInstance().finishInit(false, e.getMessage());
        }
    }

    @Override
    public void onDone() {
        LG.d("InitTaskPool", name + " done, result = " + result);
        buildReport().send();
    }

    public EventBuilder buildReport() {
        return EventBuilder.create(null, "t_sdk_init_task", null, null)
                .putString("task_name", name)
                .putString("result", String.valueOf(result))
                .putLong("cost", SystemClock.elapsedRealtime() - startTime);
    }
}
