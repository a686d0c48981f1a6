// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face and body warp points; without the native library no points are computed.
package com.welnotec.beauty;

public class BeautyProcessor {
    public boolean GetWarpKeyPoints(BeautyWarpParams params, BeautyWarpInfo info) {
        return false;
    }

    public boolean GetWarpedBodyPoints(BodyWarpParams params, BodyWarpInfo info) {
        return false;
    }
}
