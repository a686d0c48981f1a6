// Stand-in for the native face SDK (com.welnotec.beautyscore, JNI-backed): without the native library no model loads and every score is 0.
package com.welnotec.beautyscore;

import com.welnotec.MMFrame;

public class BeautyScore {
    public boolean LoadModel(byte[] model) {
        return false;
    }

    public boolean ProcessFrame(MMFrame frame, BeautyScoreParams params, BeautyScoreInfo info) {
        info.beauty_score = 0f;
        return false;
    }

    public void Release() {
    }
}
