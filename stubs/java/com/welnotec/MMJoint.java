// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): one body joint.
package com.welnotec;

public class MMJoint {
    public float x_;
    public float y_;
    public float score_;
}
