/*
 * Pool that keeps five core threads and starts a new thread whenever none is idle, because a
 * SynchronousQueue holds no waiting tasks; extra threads end after 60 seconds idle.
 */
package com.talvetra.foundation.executor;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPool extends ThreadPoolExecutor {
    public CachedThreadPool() {
        super(5, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }
}
