// Stand-in for the native image aesthetics SDK (com.welnotec.aesthetics, JNI-backed): which checks to run.
package com.welnotec.aesthetics;

public class AestheticsParams extends com.welnotec.BaseParams {
    public boolean people_switch_;
    public boolean aesth_switch_;
    public boolean txt_switch_;
}
