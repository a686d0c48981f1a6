// Stand-in for the vendor GL/CV core (com.core.glcore): the recording parameters.
package com.core.glcore.config;

public class MRCoreParameters {
    public int visualWidth;
    public int visualHeight;
    public int videoWidth;
    public int videoHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int videoRotation;
    public int cameraDataRotation;
    public int videoFPS;
    public int videoGopSize;
    public int videoBitrate;
    public int audioBitrate;
    public int previewColorFormat;
    public int previewMaxFps;
    public int mediacodecAVCColorFormat;
    public int mediacdoecAVCBitRate;
    public int audioRecoderSampleRate;
    public int audioRecoderChannelConfig;
    public int previewBufferCount;
    public int threadPauseTimeForData;
    public int encoderGopMode;
    public int scaleMode;
    public float scaleRatio;
    public boolean useDefaultEncodeSize;
}
