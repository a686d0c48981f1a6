// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the body-warp levels of one person.
package com.welnotec.beauty;

public class BodyWarpGroup {
    public float legs_length_;
}
