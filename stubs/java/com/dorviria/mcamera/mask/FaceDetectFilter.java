// Stand-in for the vendor camera SDK (com.dorviria.mcamera): the base of filters drawn over detected faces.
package com.dorviria.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.b.a_2;

public class FaceDetectFilter extends a_2 implements FaceDetectInterface {
    public static class FaceDetectParam {
    }

    protected project.android.imageprocessing.b_2 glFrameBuffer;
    protected MMCVInfo mmMcvInfo;
    protected Sticker sticker;
    protected FaceDetectParam detectParam;

    public void resetSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    public void setDetectParam(FaceDetectParam detectParam) {
        this.detectParam = detectParam;
    }

    public void cancelDraw() {
        sticker = null;
    }

    public void clearPoints() {
    }

    @Override
    public void setMMCVInfo(MMCVInfo mmcvInfo) {
        this.mmMcvInfo = mmcvInfo;
    }

    @Override
    protected void initFBO() {
        super.initFBO();
        if (glFrameBuffer != null) {
            glFrameBuffer.e();
        }
        glFrameBuffer = new project.android.imageprocessing.b_2(getWidth(), getHeight());
        glFrameBuffer.a(getWidth(), getHeight());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (glFrameBuffer != null) {
            glFrameBuffer.e();
            glFrameBuffer = null;
        }
    }
}
