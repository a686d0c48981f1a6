// Stand-in for the vendor media SDK (com.dorviria.pipline): the pipeline's log, written to android.util.Log.
package com.dorviria.pipline.e;

import android.util.Log;

public class PipelineLogger {
    private static final PipelineLogger INSTANCE = new PipelineLogger();

    public static PipelineLogger getInstance() {
        return INSTANCE;
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public void logVerbose(String tag, String message) {
        Log.v(tag, message);
    }
}
