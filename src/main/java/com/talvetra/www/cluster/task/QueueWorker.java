/*
 * Runs this object on its own thread over a blocking deque. The paused flag doesn't stop the
 * thread by itself; callers poll isPaused(). resume() waits for the previous thread to end and
 * then starts a new thread on the same object.
 */
package com.talvetra.www.cluster.task;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 基础的线程处理
 */
public class QueueWorker<E> implements Runnable {

    protected LinkedBlockingDeque<E> queue;
    private Thread thread;
    private volatile boolean paused;
    public volatile boolean finished;

    public QueueWorker(LinkedBlockingDeque<E> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        finished = true;
    }

    /**
     * Starts at most once; later restarts go through resume().
     */
    public void start2() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void pause() {
        paused = true;
    }

    /**
     * Does nothing unless pause() was called first.
     */
    public void resume() {
        if (!paused) {
            return;
        }
        // A thread joining itself would never return, so the wait is skipped in that case.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and leaves the worker paused.
                Thread.currentThread().interrupt();
                return;
            }
        }
        paused = false;
        thread = new Thread(this);
        thread.start();
    }

    public boolean isPaused() {
        return paused;
    }

    public void offer(E node) {
        // Falls back to an unbounded deque when none was supplied.
        if (queue == null) {
            queue = new LinkedBlockingDeque<>();
        }
        try {
            queue.put(node);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public E take() {
        // Returns null at once on an empty queue rather than blocking. If another thread drains
        // the queue between the check and take(), the call blocks until a node arrives.
        if (isEmpty()) {
            return null;
        }
        try {
            return queue.take();
        } catch (InterruptedException e) {
            // An interrupt yields null, which callers handle like an empty queue.
            e.printStackTrace();
        }
        return null;
    }

    public void clear() {
        if (queue == null) {
            return;
        }
        queue.clear();
    }

    public boolean isEmpty() {
        return queue == null || queue.isEmpty();
    }
}
