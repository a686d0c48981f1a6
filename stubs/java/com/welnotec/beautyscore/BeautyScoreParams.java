// Stand-in for the native face SDK (com.welnotec.beautyscore, JNI-backed): the face to score.
package com.welnotec.beautyscore;

public class BeautyScoreParams extends com.welnotec.BaseParams {
    public float[] coord_96pt_;
}
