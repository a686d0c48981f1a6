// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the request settings.
package com.welnotec.bodylandmark;

public class BodyLandmarkParams extends com.welnotec.BaseParams {
    public boolean detect_single_frame_;
}
