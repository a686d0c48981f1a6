// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the result.
package com.welnotec.sceneclassify;

public class SceneClassifyInfo {
    public float[] scores_;
    public int[] classes_;
    public int scene_type_;
}
