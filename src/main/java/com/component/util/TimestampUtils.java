/*
 * Scales second-based timestamps to milliseconds, leaving larger values unchanged.
 */
package com.component.util;

/**
 * 13位或10位的timestamp 都需要变成13位的timestamp
 */
public class TimestampUtils {
	public static long toMillis(long timestamp) {
		// Only values strictly above the bound are kept, so 5 becomes 5000.
		if (timestamp > 1000000000000L) {
			return timestamp;
		} else {
			return timestamp * 1000L;
		}
	}
}
