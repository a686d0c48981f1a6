/*
 * Decorates a RequestBody so that each chunk written out is counted, and the running byte total
 * goes to a ProgressListener together with the full length. The content type and length come from
 * the wrapped body.
 */
package com.talvetra.foundation.api.http.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

/**
 * 带进度的Body
 */
public class ProgressRequestBody extends RequestBody {

    protected RequestBody requestBody;
    protected ProgressListener progressListener;
    protected CountingSink countingSink;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        // An IOException from the wrapped body is printed and reported as -1, the usual value for
        // an unknown length.
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter is made for each writeTo, so writing the body again starts progress from
        // zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes buffered bytes through the counting sink before returning, so the last
        // progress call reports every byte.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0L;

        public CountingSink(Sink delegate){
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            progressListener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }


    public interface ProgressListener {
        void onProgress(long progress, long total);
    }
}
