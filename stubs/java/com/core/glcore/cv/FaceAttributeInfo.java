// Stand-in for the vendor GL/CV core (com.core.glcore): one face with its warped landmarks.
package com.core.glcore.cv;

import com.welnotec.SingleFaceInfo;
import com.welnotec.videoprocessor.FaceAttributes;

public class FaceAttributeInfo {
    private SingleFaceInfo info;
    private FaceAttributes attribute;

    public void setInfo(SingleFaceInfo info) {
        this.info = info;
    }

    public SingleFaceInfo getInfo() {
        return info;
    }

    public void setAttribute(FaceAttributes attribute) {
        this.attribute = attribute;
    }

    public FaceAttributes getAttribute() {
        return attribute;
    }
}
