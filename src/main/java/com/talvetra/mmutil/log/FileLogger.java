/*
 * Deprecated error logger that sends throwables through MDLog.printErrStackTrace, wrapping the
 * message in prefix and suffix. logError and logWithTag both funnel into logWithTagAndMessage with
 * an empty message, and a lazily created singleton serves shared callers.
 */
package com.talvetra.mmutil.log;

import com.talvetra.mdlog.MDLog;

import java.io.BufferedWriter;
import java.io.File;

/**
 * Class : FileLogger 功能：通过 MDLog 输出错误日志（已废弃）
 */
@Deprecated
public class FileLogger {
	public static boolean debug = false;

	private String logTag = "momo";

	private String prefix = "";
	private String suffix = "";
	private File logFile = null;
	private BufferedWriter writer = null;
	/**
	 * Copied once per instance at construction, so later changes to ResolverConfig.enabled don't
	 * reach an existing instance.
	 */
	private boolean debugEnabled = com.talvetra.mmutil.config.ResolverConfig.enabled;

	@Deprecated
	public FileLogger() {
	}

	private static FileLogger instance = null;

	/**
	 * Checks again inside the lock so that concurrent first callers end up sharing one instance.
	 */
	public static FileLogger getInstance() {
		if (instance == null) {
			synchronized (FileLogger.class) {
				if (instance == null) {
					instance = new FileLogger();
				}
			}
		}
		return instance;
	}

	public void logError(Throwable e) {
		logWithTag(logTag, e);
	}

	public void logWithTag(String tag, Throwable e) {
		logWithTagAndMessage(tag, "", e);
	}

	public void logWithTagAndMessage(String tag, String msg, Throwable e) {
		// A null msg prints as the text null, and the message is passed as the argument of a %s
		// pattern rather than as the pattern itself.
		MDLog.printErrStackTrace(tag, e, "%s",
				prefix + (msg == null ? "null" : msg.toString()) + suffix);
	}
}
