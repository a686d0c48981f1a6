// Stand-in for the native face SDK (com.welnotec.faceregister, JNI-backed): settings of a face registration frame.
package com.welnotec.faceregister;

public class RegisterParams extends com.welnotec.videoprocessor.VideoParams {
    public int capture_type_;
    public boolean eye_classify_switch_;
    public boolean asynchronous_save_features_;
}
