// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the face-straightening request.
package com.welnotec.beauty;

public class EstFaceParams extends com.welnotec.BaseParams {
    public int image_width_;
    public int image_height_;
    public EFParams EFParamsGroup;
}
