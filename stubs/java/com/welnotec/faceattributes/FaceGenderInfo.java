// Stand-in for the native face SDK (com.welnotec.faceattributes, JNI-backed): the estimated gender of one face.
package com.welnotec.faceattributes;

public class FaceGenderInfo {
    public int ret_state_;
}
