/*
 * Declares the contract for encoder components: each is started with an encode config and a shared
 * EGL context, fed through inputBuffer or renderFrame, can expose an input Surface, and is then
 * stopped and destroyed.
 */
package com.dorviria.pipline.a;

import android.opengl.EGLContext;
import android.view.Surface;

import com.dorviria.pipline.config.EncodeConfig;

import java.nio.ByteBuffer;

/**
 * 编码组件接口。
 */
public interface Codec {

    /**
     * These are coarse run states for a codec; BaseCodecFilter starts its codecState at STOP.
     */
    public static enum CodecState {

        //开始状态
        START,

       //暂停状态
        STOP,

        //等待状态
        WAIT
    }

    /**
     * 编码准备完毕。
     */
    void start(EncodeConfig config, EGLContext sharedContext);

    boolean inputBuffer(ByteBuffer buffer);

    void renderFrame();
    /**
     * 编码结束。
     */
    void stop();

    /**
     * 获取Surface。
     */
    Surface getSurface();

    /**
     * 释放编码器组件。
     */
    void destroy();
}
