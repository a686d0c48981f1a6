// Stand-in for the vendor media SDK (com.dorviria.pipline): the recording settings (sizes, bit rates, audio).
package com.dorviria.pipline.config;

public class EncodeConfig {
    public int videoWidth;
    public int videoHeight;
    public int visualWidth;
    public int visualHeight;
    public int previewVideoWidth;
    public int previewVideoHeight;
    public int targetWidth;
    public int targetHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int videoBitrate = 3 * 1024 * 1024;
    public int audioBitrate = 64 * 1000;
    public int audioRecoderSampleRate = 44100;
    public int audioRecoderChannelConfig = 16;
    public int orientation;
    public boolean useDefaultEncodeSize;
    public int fps = 30;
    public float scaleRatio;
    public int scaleMode;
    public int previewBufferCount;
}
