// Stand-in for the vendor camera SDK (com.dorviria.mcamera): a filter group that passes each frame's face data to its filters.
package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.b.c_2;

public class FaceDetectGroupFilter extends c_2 implements FaceDetectInterface {
    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        for (project.android.imageprocessing.b.a_2 filter : filters) {
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(mmcvInfo);
            }
        }
    }

    public void setTimeStamp(long timeStamp) {
        for (project.android.imageprocessing.b.a_2 filter : filters) {
            if (filter instanceof project.android.imageprocessing.e.a_2) {
                ((project.android.imageprocessing.e.a_2) filter).setTimeStamp(timeStamp);
            }
        }
    }
}
