/*
 * Stream helpers: quiet closing, moving a file by copying its bytes and then deleting the source,
 * and reading a URL's whole response into memory. Both copying methods close their streams through
 * closeQuietly in finally blocks.
 */
package com.talvetra.camerax.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class IOUtils {
    public IOUtils() {
    }

    /**
     * Swallows IOException so that cleanup in a finally block cannot hide an earlier exception. A
     * null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ;
        }

    }

    /**
     * Overwrites targetFile. The source is deleted only after the whole copy succeeds; if reading
     * or writing throws, both files remain. The delete result is ignored.
     */
    public static void renameTo(File oldFile, File targetFile) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(targetFile);
            byte[] buff = new byte[2048];

            int len;
            while((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }

            oldFile.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

    }

    /**
     * Buffers the full body in memory. For HTTP connections, disconnect runs even when reading
     * fails.
     */
    public static byte[] toByteArray(URL url) throws Exception {
        URLConnection urlConn = url.openConnection();

        byte[] result;
        InputStream inputStream = null;
        try {
            inputStream = urlConn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];

            int n;
            while((n = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }

            result = baos.toByteArray();
        } finally {
            closeQuietly(inputStream);
            if (urlConn instanceof HttpURLConnection) {
                ((HttpURLConnection)urlConn).disconnect();
            }

        }

        return result;
    }
}
