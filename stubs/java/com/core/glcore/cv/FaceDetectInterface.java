// Stand-in for the vendor GL/CV core (com.core.glcore): a filter that takes each frame's face data.
package com.core.glcore.cv;

public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo mmcvInfo);
}
