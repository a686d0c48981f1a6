// Stand-in for the native face SDK (com.welnotec.express, JNI-backed): the expression of one face.
package com.welnotec.express;

public class SingleExpressInfo {
    public int mouth_;
}
