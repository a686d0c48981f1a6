// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face detection settings.
package com.welnotec.videoprocessor;

public class VideoParams extends com.welnotec.BaseParams {
    public int face_alignment_version_;
    public boolean multifaces_switch_;
    public int warp_type_;
    public com.welnotec.beauty.XCameraWarpLevelParams warp_level_group_;
    public boolean detect_single_frame_;
    public boolean use_npd_;
    public boolean asynchronous_face_detect_;
    public boolean feature_strict_;
    public int max_faces_;
    public boolean expression_switch_;
    public boolean save_features_;
    public int pose_estimation_type_;
    public int save_features_version_;
    public boolean do_facedect_corp_center_;
    public int img_crop_type_;
}
