/*
 * Builds small graphs of TaskNode subclasses on the main executor. Each node records its name in
 * ran when it executes. Opening a Gate at the top starts the graph, and the tests check which
 * nodes ran and what result each holds.
 */
package com.bytedance.sdk.dp.proguard.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.dp.proguard.task.TaskExecutor;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskNodeTest {

    private final List<String> ran = new ArrayList<>();

    private TaskNode node(String name, Boolean result, TaskNode... ancestors) {
        // Each node records its name and returns the given result: true, false or null.
        return new TaskNode(name, false, TaskExecutor.MAIN, ancestors) {
            @Override
            public Boolean execute() {
                ran.add(name);
                return result;
            }
        };
    }

    @Test
    public void nodeRunsOnlyWhenEveryAncestorSucceeded() {
        TaskNode.Gate gate = new TaskNode.Gate();
        TaskNode ok = node("ok", true, gate);
        TaskNode failed = node("failed", false, gate);
        // join depends on a node that returned false, so neither join nor the node below it runs,
        // and both results stay null.
        TaskNode join = node("join", true, ok, failed);
        TaskNode below = node("below", true, join);
        gate.open();
        // Opening the gate ran its direct children, here ok and then failed.
        assertEquals("[ok, failed]", ran.toString());
        assertNull(join.result);
        assertNull(below.result);
    }

    @Test
    public void abortStopsEverythingBelowAndResetRunsAgain() {
        TaskNode.Gate gate = new TaskNode.Gate();
        TaskNode aborting = new TaskNode("aborting", false, TaskExecutor.MAIN, gate) {
            @Override
            public Boolean execute() {
                ran.add("aborting");
                // Aborting inside execute stops every node below, so after never runs.
                abort();
                return null;
            }
        };
        node("after", true, aborting);
        gate.open();
        assertEquals("[aborting]", ran.toString());

        // Both the gate and the aborted node are reset before reopening. The second pass runs
        // aborting again, which aborts again, so after still never runs.
        gate.reset();
        aborting.reset();
        gate.open();
        assertEquals("[aborting, aborting]", ran.toString());
    }
}
