// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): FaceAge estimation; without the native library no model loads.
package com.welnotec.faceattributes;

public class FaceAge {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] model) {
        return false;
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, FaceAgeParams params, FaceAgeInfo info) {
        return false;
    }

    public void Release() {
    }
}
