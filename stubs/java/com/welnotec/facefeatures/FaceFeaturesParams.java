// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the feature request.
package com.welnotec.facefeatures;

public class FaceFeaturesParams extends com.welnotec.BaseParams {
    public int big_features_version_;
    public float[][] multi_landmarks_96_;
    public int[] multi_tracking_id_;
}
