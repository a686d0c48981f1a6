/*
 * Registry of shared executors. Each ExecutorType constant builds its pool once, when the enum is
 * initialised, and the static fields expose some of those pools and the main-thread poster under
 * several aliases. Nothing shown here shuts a pool down, so callers share the same pools for the
 * life of the process.
 */
package com.talvetra.foundation.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public enum ExecutorType {

        /**
         * A single thread runs the submitted tasks one at a time, in submission order.
         */
        VIDEO_RETRIEVER(Executors.newSingleThreadExecutor()),

        INNER(new CoreThreadPool()),

        /**
         * Cached pool: work starts at once on an idle or new thread instead of waiting in a queue.
         */
        RIGHT_NOW(new CachedThreadPool()),

        IJK_PLAYER(Executors.newFixedThreadPool(2)),

        NET_WORK(Executors.newFixedThreadPool(10)),

        LOCATION(Executors.newFixedThreadPool(2)),

        IM(Executors.newFixedThreadPool(3)),

        SINGLE(Executors.newSingleThreadExecutor());

        private ExecutorService executorService;
        ExecutorType(ExecutorService executorService) {
            this.executorService = executorService;
        }

        ExecutorService getExecutorService() {
            return executorService;
        }
    }

    /**
     * Returns the same executor instance for a given type on every call.
     */
    public static ExecutorService getExecutor(ExecutorType type) {
        return type.getExecutorService();
    }

    //主线程执行器
    public static final MainThreadPoster mainThread = MainThreadPoster.getInstance();

    //IM线程池
    public static final ExecutorService imExecutor = ExecutorType.IM.getExecutorService();

    //缓存线程池 用完即弃
    public static final ExecutorService rightNowExecutor = ExecutorType.RIGHT_NOW.getExecutorService();

    public static final ExecutorService singleExecutor = ExecutorType.SINGLE.getExecutorService();

    public static final ExecutorService netWorkExecutor = ExecutorType.NET_WORK.getExecutorService();


    /**
     * MAIN is the same object as mainThread, and RIGHT_NOW and RIGHT_NOW_EXECUTOR both refer to
     * rightNowExecutor.
     */
    public static final MainThreadPoster MAIN = mainThread;

    public static final ExecutorService RIGHT_NOW = rightNowExecutor;

    public static final ExecutorService RIGHT_NOW_EXECUTOR = rightNowExecutor;

    /**
     * Delegates to runOnUiThread, so the work runs inline when the caller is already on the main
     * thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        mainThread.runOnUiThread(runnable);
    }
}
