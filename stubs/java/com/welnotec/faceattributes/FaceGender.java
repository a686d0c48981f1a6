// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): FaceGender estimation; without the native library no model loads.
package com.welnotec.faceattributes;

public class FaceGender {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] model) {
        return false;
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, FaceGenderParams params, FaceGenderInfo info) {
        return false;
    }

    public void Release() {
    }
}
