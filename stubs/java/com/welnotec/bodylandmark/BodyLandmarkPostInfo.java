// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the result.
package com.welnotec.bodylandmark;

public class BodyLandmarkPostInfo {
    public com.welnotec.MMJoint[][] multi_person_;
}
