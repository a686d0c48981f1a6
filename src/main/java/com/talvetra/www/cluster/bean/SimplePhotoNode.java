package com.talvetra.www.cluster.bean;

/**
 * Plain value holder; the constructor sets all four fields without checks.
 */
public class SimplePhotoNode {
    public int width, height;
    // the edge scale of face
    public int faceLength;

    // the modify time of image
    public long modifyTime;

    public SimplePhotoNode(int width, int height, int faceLength, long modifyTime) {
        this.width = width;
        this.height = height;
        this.faceLength = faceLength;
        this.modifyTime = modifyTime;
    }
}
