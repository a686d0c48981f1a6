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
}
