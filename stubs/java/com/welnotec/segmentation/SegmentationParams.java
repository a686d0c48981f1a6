// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the request settings.
package com.welnotec.segmentation;

public class SegmentationParams extends com.welnotec.BaseParams {
}
