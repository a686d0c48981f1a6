package com.talvetra.camerax.foundation.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks run one after another on the thread that calls execute(). After each task its onSucceed runs
 * when it ended without an exception and without a FAIL or CANCEL state; otherwise its onFail runs and
 * the tasks after it are skipped.
 */
public class TaskChain {

    private final List<Node> nodes = new ArrayList<>();

    public static TaskChain getLinkedBuilder() {
        return new TaskChain();
    }

    public static TaskChain getBuilder() {
        return new TaskChain();
    }

    public Node add(AbsTask<?> task) {
        return new Node(this, task);
    }

    public void execute() {
        for (Node node : nodes) {
            boolean succeeded;
            try {
                node.task.execute();
                AbsTask.TaskState state = node.task.getState();
                succeeded = state != AbsTask.TaskState.FAIL && state != AbsTask.TaskState.CANCEL;
            } catch (Exception e) {
                succeeded = false;
            }
            if (succeeded) {
                if (node.onSucceed != null) {
                    node.onSucceed.run();
                }
            } else {
                if (node.onFail != null) {
                    node.onFail.run();
                }
                return;
            }
        }
    }

    public static class Node {

        private final TaskChain chain;
        private final AbsTask<?> task;
        private Runnable onSucceed;
        private Runnable onFail;

        Node(TaskChain chain, AbsTask<?> task) {
            this.chain = chain;
            this.task = task;
        }

        public Node onSucceed(Runnable runnable) {
            onSucceed = runnable;
            return this;
        }

        public Node onFail(Runnable runnable) {
            onFail = runnable;
            return this;
        }

        public TaskChain build() {
            chain.nodes.add(this);
            return chain;
        }
    }
}
