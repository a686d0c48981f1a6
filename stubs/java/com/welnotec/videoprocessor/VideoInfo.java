// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the faces found in a frame.
package com.welnotec.videoprocessor;

public class VideoInfo {
    public com.welnotec.SingleFaceInfo[] facesinfo_ = new com.welnotec.SingleFaceInfo[0];
    public FaceAttributes[] faces_attributes_;
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
