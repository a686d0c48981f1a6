// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face features; without the native library none are extracted.
package com.welnotec.facefeatures;

public class FaceFeatures {
    public boolean LoadModel(String path) {
        return false;
    }

    public boolean LoadModel(byte[] model) {
        return false;
    }

    public void Release() {
    }

    public float[] ExtractFeatures(byte[] features) {
        float[] vector = com.welnotec.facescanner.FaceMarkers.toVector(features);
        return vector == null ? new float[0] : vector;
    }

    public boolean ExtractFeaturesV2(com.welnotec.MMFrame frame, FaceFeaturesParams params, FaceFeaturesInfo info) {
        return false;
    }

    public boolean ExtractFeaturesV3(com.welnotec.MMFrame frame, FaceFeaturesParams params, FaceFeaturesInfo info) {
        return false;
    }

    public float CompareFeatures(float[] a, float[] b) {
        if (a == null || b == null || a.length == 0 || a.length != b.length) {
            return 0f;
        }
        double dot = 0, na = 0, nb = 0;
        for (int k = 0; k < a.length; k++) {
            dot += a[k] * b[k];
            na += a[k] * a[k];
            nb += b[k] * b[k];
        }
        return na == 0 || nb == 0 ? 0f : (float) (dot / Math.sqrt(na * nb));
    }
}
