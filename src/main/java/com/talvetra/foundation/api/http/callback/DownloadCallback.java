package com.talvetra.foundation.api.http.callback;

import com.talvetra.foundation.api.http.HttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Streams the response body into the target file, reporting the fraction written through
 * inProgress on the main thread; the parsed body is the file.
 */
public abstract class DownloadCallback extends HttpCallback {

    private final File targetFile;

    public DownloadCallback(File targetFile) {
        this.targetFile = targetFile;
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File parent = targetFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final long total = body.contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(targetFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    final float progress = written * 1.0f / total;
                    HttpClientManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
        }
        return targetFile;
    }
}
