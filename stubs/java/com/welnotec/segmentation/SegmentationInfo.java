// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the result.
package com.welnotec.segmentation;

public class SegmentationInfo {
    public byte[] mask_;
    public int format;
    public int cameraDegree;
    public int restoreDegree;
    public boolean isFrontCamera;
    public float[] euler_angles_;
    public float[] face_rect_;
}
