// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face detection and landmarks; without the native library no model loads and no face is found.
package com.welnotec.videoprocessor;

public class VideoProcessor {
    public boolean LoadModel(String first, String second) {
        return false;
    }

    public boolean LoadModel(byte[] first, byte[] second) {
        return false;
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, VideoParams params, VideoInfo info) {
        info.facesinfo_ = new com.welnotec.SingleFaceInfo[0];
        return false;
    }

    public void Release() {
    }
}
