// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): one face to straighten.
package com.welnotec.beauty;

public class EFParams {
    public float EFRollDeg;
    public float[] EFRect;
}
