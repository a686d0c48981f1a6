// Stand-in for the native face clustering SDK (com.welnotec.cluster, JNI-backed): one face handed to the clustering.
package com.welnotec.cluster;

public class MomoFaceNode {
    private float[] feature;
    private int faceId;
    private String imgId;
    private String takeTime;
    private float[] faceRect;
    private float[] eulerAngle;
    private int faceOrNot;
    private int faceAngleCls;

    public MomoFaceNode() {
    }

    public MomoFaceNode(float[] feature, int faceId, String imgId, String takeTime, float[] faceRect, float[] eulerAngle, int faceOrNot, int faceAngleCls) {
        this.feature = feature;
        this.faceId = faceId;
        this.imgId = imgId;
        this.takeTime = takeTime;
        this.faceRect = faceRect;
        this.eulerAngle = eulerAngle;
        this.faceOrNot = faceOrNot;
        this.faceAngleCls = faceAngleCls;
    }

    public float[] getFeature() {
        return feature;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public float[] getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(float[] faceRect) {
        this.faceRect = faceRect;
    }

    public float[] getEulerAngle() {
        return eulerAngle;
    }

    public void setEulerAngle(float[] eulerAngle) {
        this.eulerAngle = eulerAngle;
    }

    public int getFaceOrNot() {
        return faceOrNot;
    }

    public int getFaceAngleCls() {
        return faceAngleCls;
    }
}
