package com.component.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background executors: executor for short jobs, workExecutor and ioExecutor for
 * work and file/network I/O, and single threads for background chores, scanning and uploads so
 * each of those runs in order.
 */
public class AsyncExecutors {

    public static final ExecutorService executor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), factory("async"));
    public static final ExecutorService workExecutor = Executors.newCachedThreadPool(factory("work"));
    public static final ExecutorService ioExecutor = Executors.newFixedThreadPool(4, factory("io"));
    public static final ExecutorService background = Executors.newSingleThreadExecutor(factory("background"));
    public static final ExecutorService scanExecutor = Executors.newSingleThreadExecutor(factory("scan"));
    public static final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor(factory("upload"));

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
