// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): face detection and landmarks; without the native library no model loads and no face is found.
package com.welnotec.videoprocessor;

public class VideoProcessor {
    public boolean LoadModel(String first, String second) {
        return false;
    }

    public boolean LoadModel(byte[] first, byte[] second) {
        return false;
    }

    public boolean ProcessFrame(com.welnotec.MMFrame frame, VideoParams params, VideoInfo info) {
        float[][] rects = com.welnotec.facescanner.FaceMarkers.find(frame);
        info.facesinfo_ = new com.welnotec.SingleFaceInfo[rects.length];
        info.faces_attributes_ = new FaceAttributes[rects.length];
        for (int i = 0; i < rects.length; i++) {
            com.welnotec.SingleFaceInfo face = new com.welnotec.SingleFaceInfo();
            face.face_rect_ = rects[i].clone();
            face.orig_face_rect_ = rects[i];
            face.euler_angles_ = new float[3];
            face.features_ = com.welnotec.facescanner.FaceMarkers.feature(frame, rects[i]);
            face.features_quality_ = 1;
            face.face_prob_ = 1f;
            info.facesinfo_[i] = face;
            info.faces_attributes_[i] = new FaceAttributes();
            info.faces_attributes_[i].left_eye_close_prob_ = com.welnotec.facescanner.FaceMarkers.eyesClosed(frame, rects[i]) ? 1f : 0f;
        }
        return frame != null && frame.data_ptr_ != null;
    }

    public void Release() {
    }
}
