// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the extracted features.
package com.welnotec.facefeatures;

public class FaceFeaturesInfo {
    public float[][] features_small_features_ = new float[0][];
    public byte[][] featuers_big_features_;
}
