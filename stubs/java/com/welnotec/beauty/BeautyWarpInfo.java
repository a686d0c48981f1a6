// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the face-warp result.
package com.welnotec.beauty;

public class BeautyWarpInfo {
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
    public float[][] warped_landmarks104_;
}
