// Stand-in for the native face SDK (com.welnotec.faceattributes, JNI-backed): the face whose gender is estimated.
package com.welnotec.faceattributes;

public class FaceGenderParams extends com.welnotec.BaseParams {
    public float[] coord_96pt_;
}
