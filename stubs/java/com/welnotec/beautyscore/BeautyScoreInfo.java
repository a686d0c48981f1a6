// Stand-in for the native face SDK (com.welnotec.beautyscore, JNI-backed): the score of one face.
package com.welnotec.beautyscore;

public class BeautyScoreInfo {
    public float beauty_score;
}
