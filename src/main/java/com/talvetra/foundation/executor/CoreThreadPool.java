/*
 * Pool of three threads with an unbounded queue; since the queue never fills, the pool never grows
 * past three threads despite its maximum of five.
 */
package com.talvetra.foundation.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoreThreadPool extends ThreadPoolExecutor {
    public CoreThreadPool() {
        super(3, 5, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }
}
