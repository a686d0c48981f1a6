/*
 * Sets default capture and encoding values on top of the base parameter class. All sizes start at
 * zero, with 30 fps, a video bitrate of 3 * 1024 * 1024 = 3145728, an audio bitrate of 64000, and
 * audio recorded at 44100 Hz.
 */
package com.talvetra.camerax.media.cxprocess;

import com.core.glcore.config.MRCoreParameters;

public class CoreParameters extends MRCoreParameters {
    /**
     * Sample bit depth, declared here rather than inherited from the base class.
     */
    public int audioBits = 16;
    public CoreParameters() {
        visualHeight = 0;
        visualWidth = 0;

        videoWidth = 0;
        videoHeight = 0;

        encodeWidth = 0;
        encodeHeight = 0;

        videoRotation = 0;
        cameraDataRotation = 0;
        videoFPS = 30;
        videoGopSize = 1;
        videoBitrate = 3 * 1024 * 1024;  //3M
        audioBitrate = 64 * 1000;

        previewColorFormat = -1;
        previewMaxFps = 30 * 1000;
        mediacodecAVCColorFormat = -1;
        mediacdoecAVCBitRate = -1;

        audioRecoderSampleRate = 44100;
        audioRecoderChannelConfig = 1;
        previewBufferCount = 5;
        threadPauseTimeForData = 20;

        encoderGopMode = 2;
        scaleMode = 0;
        scaleRatio = 16.f/9.f;

        useDefaultEncodeSize = false;
    }
}
