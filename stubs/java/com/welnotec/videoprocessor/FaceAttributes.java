// Stand-in for the native face/ML SDK (com.welnotec, JNI-backed): the warped landmarks of one face.
package com.welnotec.videoprocessor;

public class FaceAttributes {
    public float[] warped_landmarks68_;
    public float[] warped_landmarks96_;
    public float[] warped_landmarks104_;
    public int expression_;
    public float left_eye_close_prob_;
}
