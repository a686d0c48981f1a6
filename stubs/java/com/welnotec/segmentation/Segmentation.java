// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): a model-backed processor; without the native library no model loads and nothing is found.
package com.welnotec.segmentation;

public class Segmentation {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] model) {
        return false;
    }

    public void Release() {
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, SegmentationParams params, SegmentationInfo info) {
        return false;
    }
}
