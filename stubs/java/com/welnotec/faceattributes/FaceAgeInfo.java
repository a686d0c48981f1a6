// Stand-in for the native face SDK (com.welnotec.faceattributes, JNI-backed): the estimated age of one face.
package com.welnotec.faceattributes;

public class FaceAgeInfo {
    public int ret_age_;
}
