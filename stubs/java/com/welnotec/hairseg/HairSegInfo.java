// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the result.
package com.welnotec.hairseg;

public class HairSegInfo {
    public byte[] hair_mask_;
}
