/*
 * Holds one camera frame together with the vision results for it, wrapping a VideoInfo that
 * carries the per-face data. After face data is written into videoInfo, adjustMMCVInfo must be
 * called. It rebuilds the per-face attribute list, matrices and rectangles, and copies the warp
 * points out. The getters return whatever the last adjust call produced, and nothing else keeps
 * them in step with videoInfo. The warp-point setters write to both this object and videoInfo.
 */
package com.core.glcore.cv;

import android.graphics.ImageFormat;

import com.core.glcore.util.BodyLandData;
import com.welnotec.videoprocessor.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MMCVInfo {
    public byte[] frameData; // 原始图像数据，YUV420sp格式
    public int width = 0;       // 图像宽
    public int height = 0;      // 图像高
    public int format = ImageFormat.NV21;     // 图像数据格式，默认NV21
    public boolean isFrontCamera = false;   	// 摄像头是否为前置，true是front
    public int cameraDegree = 0;    			// 摄像头采集数据的角度
    public int restoreDegree = 0;   // 恢复角度
    public boolean isSegment;
    public BodyLandData bodyLandData;

    /**
     * Rebuilt on each adjustMMCVInfo call; it stays empty until the first call, or whenever
     * videoInfo has no faces.
     */
    private List<FaceAttributeInfo> faceAttributeInfoList = new ArrayList<>();
    public VideoInfo videoInfo = new VideoInfo();
    public int previewWidth;
    public int previewHeight;
    public byte[] segmentData;
    public byte[] hairFrameData;

    public float[] srcWarpPoints;   // 源warpPoints

    public float[] dstWarpPoints;   // 目标warpPoints
    float[][] faceModeViewMatrix;     // 人脸矩阵
    float[][] faceProjectionMatrixForOpengl;
    public VideoInfo mLastFrameVideoInfo;
    public FaceRigDataInfo singleFaceRigInfo;
    /*** 人脸矩形框*/
    float[][] faceRects;

    public void setVideoInfo(VideoInfo videoInfo) {
        // Replaces the wrapped VideoInfo; data derived from the previous one stays until
        // adjustMMCVInfo runs again.
        this.videoInfo = videoInfo;
    }

    public FaceRigDataInfo getSingleFaceRigInfo() {
        return singleFaceRigInfo;
    }

    public void setSingleFaceRigInfo(FaceRigDataInfo singleFaceRigInfo) {
        this.singleFaceRigInfo = singleFaceRigInfo;
    }

    public BodyLandData getBodyLandData() {
        return bodyLandData;
    }

    public void setBodyLandData(BodyLandData bodyLandData) {
        this.bodyLandData = bodyLandData;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public void setCameraDegree(int cameraDegree) {
        this.cameraDegree = cameraDegree;
    }

    public void setRestoreDegree(int restoreDegree) {
        this.restoreDegree = restoreDegree;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFrameData(byte[] data) {
        this.frameData = data;
    }

    public float[] getSrcWarpPoints() {
        return srcWarpPoints;
    }

    // 将原始图的脸型点源设置回算法
    public void setSrcWarpPoints(float[] srcWarpPoints) {
        this.srcWarpPoints = srcWarpPoints;
        // Both fields now reference the same array, so changes to its elements are visible through
        // either.
        videoInfo.src_warp_points_ = srcWarpPoints;
    }

    public float[] getDstWarpPoints() {
        return dstWarpPoints;
    }

    /**
     * 将目标的脸型点源设置回算法
     *
     * @param dstWarpPoints 目标的脸型点源
     */
    public void setDstWarpPoints(float[] dstWarpPoints) {
        this.dstWarpPoints = dstWarpPoints;
        videoInfo.dst_warp_points_ = dstWarpPoints;
    }

    /**
     * 获取算法检测的最大人脸数
     *
     * @return 返回 最大人脸数
     */
    public int getMaxFaceCnt() {
        // Counts the entries in facesinfo_ of the current videoInfo, or returns 0 when that array
        // is null; the result does not depend on adjustMMCVInfo having run.
        return videoInfo.facesinfo_ != null ? videoInfo.facesinfo_.length : 0;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void adjustMMCVInfo() {
        adjustMMCVInfo(0);
    }

    public void adjustMMCVInfo(int landmarkType) {
        // The list is cleared even when facesinfo_ is null, but in that case the matrix, rect and
        // warp-point fields keep their previous values.
        faceAttributeInfoList.clear();
        if (videoInfo.facesinfo_ != null) {
            faceModeViewMatrix = new float[videoInfo.facesinfo_.length][16];
            faceProjectionMatrixForOpengl = new float[videoInfo.facesinfo_.length][16];

            // The loop below replaces each row with the face's own array, so these preallocated
            // rows are discarded and the rows share storage with videoInfo.
            faceRects = new float[videoInfo.facesinfo_.length][4];
            srcWarpPoints = videoInfo.src_warp_points_;
            dstWarpPoints = videoInfo.dst_warp_points_;

            for (int i = 0; i < videoInfo.facesinfo_.length; i++) {
                FaceAttributeInfo faceAttributeInfo = new FaceAttributeInfo();
                faceAttributeInfo.setInfo(videoInfo.facesinfo_[i]);
                // Attributes use the same index as facesinfo_, so whenever faces_attributes_ is
                // non-empty it must be at least as long as facesinfo_, or this indexing throws.
                if (videoInfo.faces_attributes_ != null && videoInfo.faces_attributes_.length > 0) {
                    faceAttributeInfo.setAttribute(videoInfo.faces_attributes_[i]);
                }
                faceAttributeInfoList.add(i, faceAttributeInfo);

                faceModeViewMatrix[i] = videoInfo.facesinfo_[i].modelview_matrix_;
                faceProjectionMatrixForOpengl[i] = videoInfo.facesinfo_[i].projection_matrix_opengl_;
                faceRects[i] = videoInfo.facesinfo_[i].face_rect_;

                // Saves the current 104-point set before it may be overwritten below; a second
                // call with a nonzero type on the same videoInfo saves the already-warped set
                // here.
                videoInfo.facesinfo_[i].orig_landmarks_104_ = videoInfo.facesinfo_[i].landmarks_104_;
                //landmarkType 等于0的时候表示不使用点变形后的点，即只使用检测到的原始人脸点
                if (landmarkType != 0 && videoInfo.faces_attributes_ != null && videoInfo.faces_attributes_.length > 0) {
                    if (videoInfo.faces_attributes_[i].warped_landmarks68_ != null) {
                        videoInfo.facesinfo_[i].landmarks_68_ = videoInfo.faces_attributes_[i].warped_landmarks68_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks96_ != null) {
                        videoInfo.facesinfo_[i].landmarks_96_ = videoInfo.faces_attributes_[i].warped_landmarks96_;
                    }
                    if (videoInfo.faces_attributes_[i].warped_landmarks104_ != null) {
                        videoInfo.facesinfo_[i].landmarks_104_ = videoInfo.faces_attributes_[i].warped_landmarks104_;
                    }
                }
            }
        }
    }

    public FaceAttributeInfo getFaceAttributeInfo(int index) {
        // An index past the end falls back to face 0, so index 3 with two faces returns the first
        // face, and an empty list gives null. A negative index is not remapped and makes the list
        // lookup throw.
        int realIndex = index >= faceAttributeInfoList.size() ? 0 : index;
        return faceAttributeInfoList.size() > 0 ? faceAttributeInfoList.get(realIndex) : null;
    }

    public float[][] getFaceModeViewMatrix() {
        return faceModeViewMatrix;
    }

    public float[][] getFaceProjectionMatrixForOpengl() {
        return faceProjectionMatrixForOpengl;
    }

    public float[][] getFaceRects() {
        return faceRects;
    }
}
