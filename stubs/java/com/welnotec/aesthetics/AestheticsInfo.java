// Stand-in for the native image aesthetics SDK (com.welnotec.aesthetics, JNI-backed): the check results; txt_result_ 2 means no text.
package com.welnotec.aesthetics;

public class AestheticsInfo {
    public int txt_result_;
}
