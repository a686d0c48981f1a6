package com.talvetra.mdlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File log behind MDLog. open() names the directory and file of the process's log; each write
 * appends one line "time level tag: message" to dir/prefix + name + ".log". Nothing is written
 * until open() has run.
 */
public class XLogImpl {

    private static final String LEVELS = "??VDIWEA";
    private static File logFile;

    public static synchronized void open(boolean isLoadLib, int level, String dir, String name, String prefix) {
        File folder = new File(dir);
        folder.mkdirs();
        logFile = new File(folder, (prefix == null ? "" : prefix) + name + ".log");
    }

    synchronized void write(int priority, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        char mark = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + mark + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
