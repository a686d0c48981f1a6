// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): a model-backed processor; without the native library no model loads and nothing is found.
package com.welnotec.sceneclassify;

public class SceneClassify {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] model) {
        return false;
    }

    public void Release() {
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, com.welnotec.BaseParams params, SceneClassifyInfo info) {
        return false;
    }
}
