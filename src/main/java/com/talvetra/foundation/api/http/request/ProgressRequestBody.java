package com.talvetra.foundation.api.http.request;

import e.ab;
import e.v;

import f.g;
import f.l;
import f.r;

import java.io.IOException;

/**
 * 带进度的Body
 */
public class ProgressRequestBody extends ab {

    protected ab requestBody;
    protected ProgressListener progressListener;
    protected CountingSink countingSink;

    public ProgressRequestBody(ab requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public v a() {
        return requestBody.a();
    }

    @Override
    public long b() {
        try {
            return requestBody.b();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void a(f.d_2 sink) throws IOException {
        // A new counting wrapper is made on every write, so writing the body again restarts the
        // count at zero.
        countingSink = new CountingSink(sink);
        f.d_2 bufferedSink = l.a(countingSink);
        requestBody.a(bufferedSink);
        // Flush before returning so bytes still held in bufferedSink reach countingSink and are
        // counted.
        bufferedSink.flush();
    }

    protected final class CountingSink extends g {

        private long bytesWritten = 0L;

        public CountingSink(r delegate){
            super(delegate);
        }

        @Override
        public void a_(f.c_2 source, long byteCount) throws IOException {
            super.a_(source, byteCount);
            // Running total across chunks, e.g. writes of 8192 and 100 bytes report 8192 and then
            // 8292.
            bytesWritten += byteCount;
            // The total is asked for again on each chunk and is -1 when the wrapped body's length
            // throws.
            progressListener.onProgress(bytesWritten, ProgressRequestBody.this.b());
        }
    }


    public interface ProgressListener {
        void onProgress(long progress, long total);
    }
}
