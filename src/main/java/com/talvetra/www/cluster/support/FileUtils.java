/*
 * Reads and writes whole files as byte arrays, with a loader that takes a file path or falls back
 * to an app asset. Failures are swallowed: readers return null and the writer returns false
 * instead of throwing, and streams are closed through ArrayUtils.closeQuietly.
 */
package com.talvetra.www.cluster.support;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.www.cluster.monitor.ClusterMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static String basePath = "";

    /**
     * Creates an empty file when none exists, ignoring any failure, and returns the File either
     * way.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable e) {
            //do nothing
        }
        return file;
    }

    /**
     * Needs ClusterMonitor to hold an app context, otherwise throws NullPointerException, which is
     * not caught here. A non-empty path wins over the asset; a missing file there is created empty
     * and read as a zero-length array. Otherwise the asset named filename is read, and null is
     * returned when it cannot be opened.
     */
    public static byte[] readBytesFromPathOrAsset(String path, String filename) {
        byte[] readBytes = null;
        InputStream is = null;
		try {
	        Context context = ClusterMonitor.getAppContext();
			if (context == null) {
                throw new NullPointerException("call MAppContext.init(Context) when app start");
			}
	        if (!TextUtils.isEmpty(path)) {
	            return readFileBytes(createFile(path));
	        }
	
			is = context.getResources().getAssets().open(filename);
	
            try {
                // available() is taken as the full size and one read fills the buffer.
                readBytes = new byte[is.available()];
                is.read(readBytes);
            } catch (IOException ioe) {
            }
        } catch (IOException e) {
		} finally {
			ArrayUtils.closeQuietly(is);
		}

        return readBytes;
    }

    /**
     * Creates the file if needed and replaces its contents; true only after the write completes,
     * false for null bytes, a null file, a directory or an I/O error.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        if (bytes == null || file == null || file.isDirectory()) {
            return false;
        }
        FileOutputStream fOutputStream = null;

        boolean result = false;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fOutputStream = new FileOutputStream(file);
            fOutputStream.write(bytes);

            result = true;
        } catch (IOException e) {
        } finally {
            ArrayUtils.closeQuietly(fOutputStream);
        }
        return result;
    }

    /**
     * Null for a null or missing file or a failed open; otherwise a buffer sized from available().
     */
    public static byte[] readFileBytes(File file) {
        byte[] bytes = null;

        if (file == null || !file.exists()) {
            return null;
        }

        FileInputStream iStream = null;
        try {
            iStream = new FileInputStream(file);

            bytes = new byte[iStream.available()];
            iStream.read(bytes);
        } catch (IOException e) {
        } finally {
            ArrayUtils.closeQuietly(iStream);
        }
        return bytes;
    }
    private static final String[] unsafePathPrefixes = {"../", "~/"};

}
