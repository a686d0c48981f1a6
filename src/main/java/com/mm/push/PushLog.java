/*
 * Static helpers that send info and error messages to Android Log under one shared tag and print
 * exception stack traces.
 */
package com.mm.push;

import android.util.Log;

public class PushLog {

    public static void logInfo(String msg) {
        Log.i("EXAMPLEPUSH", msg);
    }

    public static void logError(String msg) {
        Log.e("EXAMPLEPUSH", msg);
    }

    public static void logException(Throwable throwable) {
        throwable.printStackTrace();
    }
}
