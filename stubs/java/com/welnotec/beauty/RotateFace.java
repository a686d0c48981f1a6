// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face straightening; without the native library nothing is rotated.
package com.welnotec.beauty;

public class RotateFace {
    public boolean rotateface(com.welnotec.MMFrame src, EstFaceParams params, com.welnotec.MMFrame dst) {
        return false;
    }

    public boolean restorerotatedface(EstFaceParams params, ResFaceParams resParams, ResFaceInfo info) {
        return false;
    }

    public void Release() {
    }
}
