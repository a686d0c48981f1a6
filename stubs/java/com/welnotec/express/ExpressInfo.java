// Stand-in for the native face SDK (com.welnotec.express, JNI-backed): expressions of the faces in a frame; none without the native library.
package com.welnotec.express;

public class ExpressInfo {
    public SingleExpressInfo[] express_infos_;
}
