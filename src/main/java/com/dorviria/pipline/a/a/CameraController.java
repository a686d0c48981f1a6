/*
 * Declares camera control for a preview: start, pause, resume and stop the preview with an
 * MRConfig, switch cameras, and adjust zoom, torch, exposure and touch focus. It also takes a
 * render pipeline, a camera-set callback and face-detection settings.
 */
package com.dorviria.pipline.a.a;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.dorviria.pipline.RenderPipeline2;

public interface CameraController {


    /**
     * Has no methods; it is only passed to setOnWelnotecDetect.
     */
    public interface WelnotecDetectListener {

    }

    /** 开启预览.*/
    boolean startPreview(Activity activity, MRConfig config);

    /** 停止预览.*/
    void stopPreview();

    /** 恢复预览.*/
    void resumePreview();

    /** 暂停预览.*/
    void pausePreview();

    /** 切换摄像头.*/
    void switchCamera(int cameraId, MRConfig config);

    /** 是否是前置摄像头: true表示前置; false表示后置.*/
    boolean isFrontCamera();

    /**
     * Toggles face detection; the detection listener is supplied separately through
     * setOnWelnotecDetect.
     */
    public void setDoFaceDetect(boolean doFaceDetect);

    public void setOnWelnotecDetect(WelnotecDetectListener onWelnotecDetect);

    public void setZoomLevel(int zoom);

    public void openTorch();

    public void closeTorch();

    public void setMomoSurfaceRender(RenderPipeline2 momoSurfaceRender);

    public void setOnCameraSetListener(ICamera.onCameraSetListener onCameraSetListener);

    /**
     * Reports whether exposure compensation can be adjusted on the current camera.
     */
    public boolean isSupportExporureAdjust();

    /** 获取相机的最小曝光值.*/
    public int getMinExposureCompensation();

    /** 获取相机的最大曝光值.*/
    public int getMaxExposureCompensation();

    /**
     * The value belongs in the range given by getMinExposureCompensation and
     * getMaxExposureCompensation, as with Android camera exposure compensation.
     */
    public void setExposureCompensation(int exposure);

    /**
     * previewLeft and previewTop give the preview's offset, so the touch point can be placed
     * within the preview; cb receives the autofocus result.
     */
    public void focusOnTouch(MotionEvent event, int previewLeft, int previewTop, Camera.AutoFocusCallback cb);

}
