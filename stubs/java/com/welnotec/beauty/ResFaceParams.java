// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): a face found in a straightened image.
package com.welnotec.beauty;

public class ResFaceParams {
    public com.welnotec.SingleFaceInfo SingleFacesGroup;
}
