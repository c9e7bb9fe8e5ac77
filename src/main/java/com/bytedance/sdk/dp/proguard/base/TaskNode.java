package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.proguard.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One node of a task graph. A node runs once every ancestor has finished with TRUE; when any
 * ancestor finished otherwise the node is skipped and finishes with a null result, so nothing
 * below it runs either. execute() returning null leaves the node open until complete() is called.
 */
public abstract class TaskNode {

    public final String name;
    public volatile Boolean result;

    private final List<TaskNode> ancestors;
    private final List<TaskNode> children = new ArrayList<>();
    private final boolean async;
    private final int executor;
    private int finishedAncestors;
    private boolean finished;

    protected TaskNode(String name, boolean async, int executor, TaskNode... ancestors) {
        this.name = name;
        this.async = async;
        this.executor = executor;
        this.ancestors = Arrays.asList(ancestors);
        for (TaskNode ancestor : ancestors) {
            ancestor.children.add(this);
        }
    }

    public abstract Boolean execute();

    public synchronized void reset() {
        result = null;
        finished = false;
        finishedAncestors = 0;
    }

    public void onAncestorFinished(TaskNode ancestor) {
        boolean allTrue = true;
        synchronized (this) {
            if (++finishedAncestors < ancestors.size()) {
                return;
            }
            for (TaskNode node : ancestors) {
                allTrue &= Boolean.TRUE.equals(node.result);
            }
        }
        if (allTrue) {
            run();
        } else {
            finish(null);
        }
    }

    private void run() {
        TaskExecutor.getInstance().run(async ? executor : TaskExecutor.MAIN, new Runnable() {
            @Override
            public void run() {
                Boolean value;
                try {
                    value = execute();
                } catch (Throwable e) {
                    onError(e);
                    return;
                }
                if (value != null) {
                    finish(value);
                }
            }
        });
    }

    /**
     * A node whose execute() threw fails; nothing below it runs.
     */
    protected void onError(Throwable e) {
        e.printStackTrace();
        finish(false);
    }

    /**
     * Finishes a node whose execute() returned null.
     */
    public void complete(Boolean value, boolean notifyChildren) {
        if (notifyChildren) {
            finish(value);
        } else {
            result = value;
        }
    }

    /**
     * Stops the graph below this node: it finishes with no result, so no descendant runs.
     */
    public void abort() {
        finish(null);
    }

    private void finish(Boolean value) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            result = value;
        }
        onDone();
        for (TaskNode child : children) {
            child.onAncestorFinished(this);
        }
    }

    public void onDone() {
    }

    /**
     * The root of a graph: opening it starts the nodes that list it as their ancestor.
     */
    public static class Gate extends TaskNode {

        public Gate() {
            super("Gate", false, TaskExecutor.MAIN);
        }

        @Override
        public Boolean execute() {
            return true;
        }

        public void open() {
            complete(true, true);
        }
    }
}
