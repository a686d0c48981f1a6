// Stand-in for the native face SDK (com.welnotec.faceattributes, JNI-backed): the face whose age is estimated.
package com.welnotec.faceattributes;

public class FaceAgeParams extends com.welnotec.BaseParams {
    public float[] coord_96pt_;
}
