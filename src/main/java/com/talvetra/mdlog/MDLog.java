package com.talvetra.mdlog;

import android.util.Log;

/**
 * Tagged log front end. A message below the set level is dropped; the rest go to the console
 * when it is open and to the log implementation when one is set. Messages are formatted with
 * String.format only when arguments are given.
 */
public class MDLog {

    private static int level = Log.VERBOSE;
    private static boolean consoleLogOpen = true;
    private static XLogImpl logImp;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setLogImp(XLogImpl imp) {
        logImp = imp;
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void printErrStackTrace(String tag, Throwable tr) {
        printErrStackTrace(tag, tr, "");
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String msg = format(format, args);
        log(Log.ERROR, tag, msg.isEmpty() ? Log.getStackTraceString(tr) : msg + "\n" + Log.getStackTraceString(tr));
    }

    private static void log(int priority, String tag, String format, Object[] args) {
        if (priority < level) {
            return;
        }
        log(priority, tag, format(format, args));
    }

    private static void log(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        if (consoleLogOpen) {
            Log.println(priority, tag, msg);
        }
        XLogImpl imp = logImp;
        if (imp != null) {
            imp.write(priority, tag, msg);
        }
    }

    private static String format(String format, Object[] args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
