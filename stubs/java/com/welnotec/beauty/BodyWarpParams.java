// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the body-warp request.
package com.welnotec.beauty;

public class BodyWarpParams extends com.welnotec.BaseParams {
    public int image_width_;
    public int image_height_;
    public boolean body_warp_gradual_switch_;
    public float body_warp_gradual_thresh_;
    public BodyWarpGroup[] body_warp_params_group_;
    public com.welnotec.MMJoint[][] body_keypoints_;
}
