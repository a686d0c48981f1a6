/*
 * Process-wide singleton that hands runnables to the Android main looper. runOnUiThread runs the
 * work at once when already on the main thread and queues it otherwise. post always queues the
 * work and rejects null. clear removes everything still queued on this poster's handler.
 */
package com.talvetra.foundation.executor;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
    private static MainThreadPoster instance = new MainThreadPoster();
    /**
     * Built against the main looper when the singleton is created, so it exists before any post or
     * clear call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadPoster(){

    }

    public static MainThreadPoster getInstance(){
        return instance;
    }

    /**
     * 在主线程执行Runnable
     *
     * @param runnable
     */
    public void runOnUiThread(Runnable runnable) {

        if (runnable == null) {
            return;
        }
        try {
            // Comparing loopers tells whether the caller is already on the main thread. A null
            // runnable returns quietly here, unlike post, which throws.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }catch (Exception e){
            throw e;
        }
    }

    public void post(Runnable runnable) {
        if(runnable == null){
            throw new IllegalArgumentException("runnable is null");
        }
        getHandler().post(runnable);
    }

    /** Drops every runnable still queued here. */
    public void clear() {
        // A null token removes all callbacks and messages of this handler only, not those that
        // other handlers have queued on the main looper.
        getHandler().removeCallbacksAndMessages(null);
    }

    private Handler getHandler() {

        if(null == mainHandler){
            synchronized (MainThreadPoster.class){
                if (null == mainHandler) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

}
