package com.talvetra.camerax.foundation.task;

import android.support.annotation.Nullable;

/**
 * A step of a TaskChain. execute() runs on the chain's thread; a task whose work ends in callbacks sets
 * stateMachine from them and holds the thread in blockWait() until one has.
 */
public abstract class AbsTask<T extends ITaskResult> {

    public enum TaskState {
        SUCCEED, FAIL, CANCEL
    }

    protected final StateMachine stateMachine = new StateMachine();

    /**
     * Clears the state of an earlier run and returns the result as it stands.
     */
    public T execute() throws Exception {
        stateMachine.setCurrentState(null);
        return getResult();
    }

    @Nullable
    public abstract T getResult();

    public abstract boolean cancel();

    public abstract void destroy();

    public abstract float getProgress();

    public TaskState getState() {
        return stateMachine.getCurrentState();
    }

    /**
     * Returns once a state has been set, at once if it already is.
     */
    protected void blockWait() throws InterruptedException {
        stateMachine.awaitState();
    }

    public static class StateMachine {

        private TaskState currentState;

        public synchronized TaskState getCurrentState() {
            return currentState;
        }

        public synchronized void setCurrentState(TaskState state) {
            currentState = state;
            notifyAll();
        }

        synchronized void awaitState() throws InterruptedException {
            while (currentState == null) {
                wait();
            }
        }
    }
}
