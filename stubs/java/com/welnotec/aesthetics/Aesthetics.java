// Stand-in for the native image aesthetics SDK (com.welnotec.aesthetics, JNI-backed): without the native library no model loads and no text is found.
package com.welnotec.aesthetics;

import com.welnotec.MMFrame;

public class Aesthetics {
    public boolean LoadModel(byte[] model) {
        return false;
    }

    public boolean ProcessFrame(MMFrame frame, AestheticsParams params, AestheticsInfo info) {
        info.txt_result_ = 2;
        return false;
    }

    public void Release() {
    }
}
