/*
 * Drives face registration from raw camera frames. processFrame drops unusable input and finished
 * steps, then rebuilds the engine parameters from the ClusterConfig. handleFrame then runs the
 * shared video processor from ScanFactory and takes the first detected face. That face's rectangle
 * is scaled in place to screen size, its pose is reported, and its position is graded against the
 * region in conf.scaleFactors. A well-placed face with feature quality 1 still needs a completed
 * double blink from WinkDetector before its features go to the bound FrameCallback.
 */
package com.talvetra.www.cluster.fun;

import android.graphics.RectF;
import android.util.Log;

import com.talvetra.www.cluster.bean.MNImage;
import com.talvetra.www.cluster.bean.MNRegisterStep;
import com.talvetra.www.cluster.config.ClusterConfig;
import com.talvetra.www.cluster.callback.FrameCallback;
import com.talvetra.www.cluster.support.ScreenUtils;
import com.welnotec.MMFrame;
import com.welnotec.SingleFaceInfo;
import com.welnotec.faceregister.RegisterInfo;
import com.welnotec.faceregister.RegisterParams;
import com.welnotec.videoprocessor.VideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceRegister {
    /**
     * Keyed lists of images; handleFrame reads only the list under key 0, and switches
     * capture_type_ to 1 once that list holds five or more images.
     */
    private Map<Integer, List<MNImage>> pendingImages = new HashMap<Integer, List<MNImage>>();
    private MMFrame mInFrame;
    /*识别参数配置*/
    private RegisterParams params;
    /*识别结果*/
    private RegisterInfo mRegisterInfo;
    private FrameCallback listener;
    /**
     * Cleared while a frame is being processed, so a call arriving meanwhile returns null instead
     * of reusing the shared frame and params.
     */
    private boolean enabled = true;
    private MNRegisterStep step = MNRegisterStep.MN_REGISTER_STEP_NONE;

    /**
     * Keeps blink state across frames, so it must see consecutive frames of the same registration
     * session.
     */
    WinkDetector winkDetector = new WinkDetector();

    public void bindRegisterListener(FrameCallback handler) {
        listener = handler;
    }

    public void clearPending() {
        if (pendingImages != null) {
            pendingImages.clear();
        }
    }


    public void reset() {

    }

    public VideoInfo processFrame(ClusterConfig conf, byte[] data, MNRegisterStep step) {
        // Null data or config, or a frame that arrives while another is still in progress,
        // produces null rather than a result.
        if (data == null || !enabled || conf == null) {
            return null;
        }
        if (step == MNRegisterStep.MN_REGISTER_STEP_FRONT_DONE || step == MNRegisterStep.MN_REGISTER_STEP_UNFRONT_DONE) {
            return null;
        }

        if (this.step != step) {
            this.step = step;
        }
        setupParams(conf, conf.keepAspect);
        enabled = false;
        handleFrame(conf, data);
        // Drops the reference to the caller's buffer so the reused frame does not hold it until
        // the next call.
        mInFrame.data_ptr_ = null;
        enabled = true;
        // The info object is returned even when handleFrame stopped early, so callers can receive
        // one with no faces set.
        return mRegisterInfo;
    }

    private void setupParams(ClusterConfig conf, boolean isOpenPose) {
        if (mInFrame == null) {
            mInFrame = new MMFrame();
        }

        mInFrame.width_ = conf.maxWidth;
        mInFrame.height_ = conf.maxHeight;
        mInFrame.step_ = conf.maxWidth;
        mInFrame.format_ = 0x11;

        if (params == null) {
            params = new RegisterParams();
        }
        params.max_faces_ = conf.sampleRate;
        params.rotate_degree_ = conf.jpegQuality;
        params.restore_degree_ = conf.rotation;
        params.fliped_show_ = conf.useCache;
        params.detect_single_frame_ = false;
        params.save_features_ = true;
        params.use_npd_ = false;
        params.asynchronous_save_features_ = true;
        params.feature_strict_ = isOpenPose;
        params.do_facedect_corp_center_ = false;
        params.save_features_version_ = 1597462955;
        params.debug_on_ = conf.useGpu;

        mRegisterInfo = new RegisterInfo();
    }

    AtomicBoolean running = new AtomicBoolean(true);

    public void setRunning(boolean running) {
        this.running.set(running);
    }

    public boolean isRunning() {
        return running.get();
    }

    private void handleFrame(ClusterConfig conf, byte[] inData) {
        if (pendingImages != null && !pendingImages.isEmpty() && pendingImages.get(0).size() >= 5) {
            params.capture_type_ = 1;
        } else {
            params.capture_type_ = 0;
        }
        if (!isRunning()) {
            return;
        }
        mInFrame.data_ptr_ = inData;
        mInFrame.data_len_ = inData.length;
        params.eye_classify_switch_ = true;// 识别眨眼
        // A false return from the shared processor ends handling without notifying the listener.
        if (!ScanFactory.fetchVideoProcessor().ProcessFrame(mInFrame, params, mRegisterInfo)) {
            return;
        }
        if (mRegisterInfo == null || conf == null) {
            notifyFailure();
            return;
        }
        if (mRegisterInfo == null || mRegisterInfo.facesinfo_ == null || mRegisterInfo.facesinfo_.length <= 0) {
            notifyFailure();
            return;
        }

        // Only the first face in the result is used for registration.
        SingleFaceInfo topFace = mRegisterInfo.facesinfo_[0];
        if (topFace == null) {
            notifyFailure();
            return;
        }

        if (topFace.face_rect_ == null || topFace.face_rect_.length < 4) {
            notifyFailure();
            return;
        }
        float scaleRect[] = new float[4];
        // Must run before toRectF and notifyPose, because it rescales topFace.face_rect_ in place
        // and both read the scaled values.
        scaleFaceRect(conf, scaleRect, topFace);
        notifyPose(topFace);
        // Code 0 means the face sits inside the region from conf.scaleFactors; any other code, or
        // a quality other than 1, is reported through onCount instead.
        int code = classifyOverlap(conf.scaleFactors, toRectF(topFace.face_rect_));
        if (code == 0 && topFace.features_quality_ == 1) {
            // A left-eye close probability of exactly 1 counts as closed; features are delivered
            // only on the frame where WinkDetector completes its close-open-close-open sequence.
            boolean isWink = mRegisterInfo.faces_attributes_.length != 0 && winkDetector.detectWink(mRegisterInfo.faces_attributes_[0].left_eye_close_prob_ == 1);
            if (isWink) {
                notifyFeatures(topFace.features_);
                Log.e("MRegisterManager", "processRegisterFrameResult: 识别成功！");
            }
        } else {
            notifyResult(code, topFace.features_quality_);
        }
    }

    private RectF toRectF(float[] faceRect) {
        if (faceRect == null || faceRect.length < 4) {
            return null;
        }
        RectF rect = new RectF();
        rect.left = faceRect[0];
        rect.top = faceRect[1];
        rect.right = faceRect[2];
        rect.bottom = faceRect[3];
        return rect;
    }

    private void notifyResult(int onCount, final int quality) {
        if (listener != null) {
            listener.onCount(onCount, quality);
        }
    }

    private void scaleFaceRect(ClusterConfig conf, float[] scaleRect, SingleFaceInfo face) {
        if (conf == null || face == null) {
            return;
        }
        if (face.face_rect_ == null || face.face_rect_.length < 4) {
            return;
        }

        scaleRect[0] = face.face_rect_[0];
        scaleRect[1] = face.face_rect_[1];
        scaleRect[2] = face.face_rect_[2];
        scaleRect[3] = face.face_rect_[3];

        // A zero detectMode or sampleSize falls back to the screen width or real height. Example:
        // w 1080 over maxHeight 720 gives scaleW 1.5, and h 1920 over maxWidth 1280 gives scaleH
        // 1.5, so the rect [100,200,300,400] becomes [150,300,450,600].
        int w = conf.detectMode == 0 ? ScreenUtils.getWidth() : conf.detectMode;
        int h = conf.sampleSize == 0 ? ScreenUtils.getRealHeight() : conf.sampleSize;
        float scaleW = 1.0F * w / conf.maxHeight;
        float scaleH = 1.0F * h / conf.maxWidth;
        face.face_rect_[0] *= scaleW;
        face.face_rect_[1] *= scaleH;
        face.face_rect_[2] *= scaleW;
        face.face_rect_[3] *= scaleH;
    }

    /**
     * 返回识别结果
     *
     * @param scaleRoi       识别区域
     * @param innerFaceRect 人脸框
     * @return 识别结果
     */
    private int classifyOverlap(float[] scaleRoi, RectF innerFaceRect) {
        // Missing or short region input yields 0, the same code as an accepted face, so
        // handleFrame goes on to the blink check.
        if (scaleRoi == null || innerFaceRect == null) {
            return 0;
        }
        if (scaleRoi.length < 4) {
            return 0;
        }
        // Code 1 means an edge of the face lies outside the region, or the face is wider or taller
        // than it.
        if (innerFaceRect.right > scaleRoi[2] || innerFaceRect.left < scaleRoi[0]) {
            return 1;
        }

        if (innerFaceRect.top < scaleRoi[1] || innerFaceRect.bottom > scaleRoi[3]) {
            return 1;
        }

        if ((innerFaceRect.right - innerFaceRect.left) > (scaleRoi[2] - scaleRoi[0]) || (innerFaceRect.bottom - innerFaceRect.top) > (scaleRoi[3] - scaleRoi[1])) {
            return 1;
        }

        // Code 2 means the face is narrower or shorter than a quarter of the region. With region
        // [0,0,400,400], the face [100,100,180,300] is 80 wide, under 100, so it gets 2.
        if ((innerFaceRect.right - innerFaceRect.left) < (scaleRoi[2] - scaleRoi[0]) / 4.0f || (innerFaceRect.bottom - innerFaceRect.top) < (scaleRoi[3] - scaleRoi[1]) / 4.0f) {
            return 2;
        }

        if (!(scaleRoi[0] > innerFaceRect.left) && !(scaleRoi[1] > innerFaceRect.top) && !(scaleRoi[2] < innerFaceRect.right) && !(scaleRoi[3] < innerFaceRect.bottom)) {
            return 0;
        }

        return 3;
    }

    /**
     * Reports a missing or unusable face through the listener's onStart callback.
     */
    private void notifyFailure() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Pose is reported only when at least three Euler angles are present, together with the
     * already scaled face rect.
     */
    private void notifyPose(SingleFaceInfo face) {
        if (face == null) {
            return;
        }
        if (face.euler_angles_ == null || face.euler_angles_.length < 3) {
            return;
        }
        if (listener != null) {
            listener.onFeatures(face.face_rect_, face.euler_angles_);
        }
    }

    private void notifyFeatures(byte[] feature) {
        if (listener != null) {
            listener.onData(feature);
        }
    }

    /**
     * Frees the video processor shared through ScanFactory, which affects every other user of it
     * until the next fetch builds a new one.
     */
    public void release() {
        ScanFactory.releaseVideoProcessor();
    }

}
