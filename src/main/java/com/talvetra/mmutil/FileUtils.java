/*
 * Loads a whole file into a byte array sized from the stream's available() count, closing the
 * stream quietly afterwards.
 */
package com.talvetra.mmutil;

import com.talvetra.camerax.foundation.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {
	public static String defaultText = "";

	/**
	 * 读取file文件的bytes
	 */
	public static byte[] readBytes(File file) {
		// A null or absent file returns null, the same as a read failure, so callers can't tell
		// the two cases apart.
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream fileInputStream = null;
		byte[] bytes = null;
		try {
			fileInputStream = new FileInputStream(file);
			bytes = new byte[fileInputStream.available()];
			fileInputStream.read(bytes);
		} catch (IOException e) {
			// 读取失败时返回 null
			bytes = null;
		} finally {
			IOUtils.closeQuietly(fileInputStream);
		}
		return bytes;
	}

    private static final String[] unsafePrefixes = {"../", "~/"};
}
