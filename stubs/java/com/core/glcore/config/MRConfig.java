// Stand-in for the vendor GL/CV core (com.core.glcore): the camera settings (frame rate, sizes, default camera).
package com.core.glcore.config;

public class MRConfig {
    public int videoFPS = 30;
    public float scaleRatio;
    public int scaleMode;
    public Size visualSize;
    public Size targetVideoSize;
    private int defaultCamera;

    public static MRConfig obtain() {
        return new MRConfig();
    }

    public void setDefaultCamera(int cameraId) {
        defaultCamera = cameraId;
    }

    public int getDefaultCamera() {
        return defaultCamera;
    }
}
