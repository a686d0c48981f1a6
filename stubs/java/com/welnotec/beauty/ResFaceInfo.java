// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): a face mapped back to the original image.
package com.welnotec.beauty;

public class ResFaceInfo {
    public com.welnotec.SingleFaceInfo SingleFacesAttr_;
}
