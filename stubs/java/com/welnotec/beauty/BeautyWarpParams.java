// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the face-warp request.
package com.welnotec.beauty;

public class BeautyWarpParams extends com.welnotec.BaseParams {
    public int image_width_;
    public int image_height_;
    public boolean is_stable_;
    public boolean multifaces_switch_;
    public int warp_type_;
    public boolean face_warp_gradual_switch_;
    public XCameraWarpLevelParams[] warp_level_group_;
    public float[][] landmarks104_;
    public float[][] euler_angle_;
}
