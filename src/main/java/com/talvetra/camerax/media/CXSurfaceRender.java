/*
 * Renderer that hands a frame to the drawing side by setting the frame data under a shared lock
 * and waking any waiting threads. Each requestRender returns at once when preview is off or a
 * frame is still pending. So only one frame waits at a time, and later requests are dropped until
 * that frame is taken. Before a frame is posted, face data goes to the renderer if that renderer
 * listens for face changes.
 */
package com.talvetra.camerax.media;

import com.core.glcore.cv.MMCVInfo;
import com.dorviria.pipline.RenderPipeline2;

public class CXSurfaceRender extends RenderPipeline2 {
    @Override
    public void requestRender(final MMCVInfo mRenderCVInfo, final Runnable onDrawBefore, Runnable runnable) {
        // Skips when preview is off or a previous frame has not yet been taken.
        if (!isPreviewing || mFrameAvailable) {
            return;
        }
                synchronized (mFrameSyncObject) {
                    // The runnable runs under the frame lock before the frame is posted, while
                    // onDrawBefore is only stored here for the drawing side.
                    runnable.run();
                    CXSurfaceRender.this.onDrawBefore = onDrawBefore;
                    //通知人脸关键点变化了
                    if (mMomoRender instanceof CXSurfaceRender.FaceChangeListener) {
                        ((FaceChangeListener) mMomoRender).onFaceDataChanged(mRenderCVInfo);
                    }
                    CXSurfaceRender.this.mRenderCVInfo = mRenderCVInfo;
                    mFrameAvailable = true;
                    mFrameSyncObject.notifyAll();
                }
            }

    @Override
    public void requestRender(final MMCVInfo mRenderCVInfo) {
        if (!isPreviewing || mFrameAvailable) {
            return;
        }
                synchronized (mFrameSyncObject) {
                    // Unlike the three-argument form, null face data is not passed to the
                    // listener, but it is still stored below.
                    if (mMomoRender instanceof CXSurfaceRender.FaceChangeListener && mRenderCVInfo != null) {
                        ((FaceChangeListener) mMomoRender).onFaceDataChanged(mRenderCVInfo);
                    }
                    CXSurfaceRender.this.mRenderCVInfo = mRenderCVInfo;
                    mFrameAvailable = true;
                    mFrameSyncObject.notifyAll();
                }
            }


    /**
     * CXProcessingPipline implements this and relays the face data to its own listener.
     */
    public interface FaceChangeListener {
        void onFaceDataChanged(MMCVInfo mmcvInfo);

    }

    @Override
    protected void onDrawFrame() {
        super.onDrawFrame();
    }
}
