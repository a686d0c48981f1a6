/*
 * Stands in as a Codec that ignores every call: inputBuffer always reports true, and getSurface
 * returns null, so callers receive no render target.
 */
package com.dorviria.pipline.b;

import android.opengl.EGLContext;
import android.view.Surface;

import com.dorviria.pipline.a.Codec;
import com.dorviria.pipline.config.EncodeConfig;

import java.nio.ByteBuffer;

public class StubCodec implements Codec {

    @Override
    public void start(EncodeConfig config, EGLContext sharedContext) {

    }

    @Override
    public boolean inputBuffer(ByteBuffer buffer) {
        return true;
    }

    @Override
    public void renderFrame() {

    }

    @Override
    public void stop() {

    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void destroy() {

    }
}
