/*
 * Logs the main thread's stack trace from a background HandlerThread when startMonitor is not
 * followed by stopMonitor within 100 ms. The single instance starts that thread as soon as the
 * class is initialized. Callers call startMonitor before, and stopMonitor after, the main-thread
 * work being timed.
 */
package com.component.util.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class BlockMonitor {

    private static BlockMonitor instance = new BlockMonitor();
    private HandlerThread monitorThread = new HandlerThread("log");
    private Handler monitorHandler;
    private static Runnable dumpStackTask = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // Runs on the monitor thread, so the trace is a snapshot of whatever the main thread
            // is executing 100 ms after startMonitor.
            StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement s : stackTrace) {
                sb.append(s.toString() + "\n");
            }
            Log.e("LogMonitor", sb.toString());
        }
    };

    private BlockMonitor() {
        monitorThread.start();
        monitorHandler = new Handler(monitorThread.getLooper());
    }

    public static BlockMonitor getInstance() {
        return instance;
    }

    public void startMonitor() {
        monitorHandler.postDelayed(dumpStackTask, 100);
    }

    public void stopMonitor() {
        // Cancels the pending dump; if 100 ms have already passed, the trace has already been
        // logged.
        monitorHandler.removeCallbacks(dumpStackTask);
    }
}
