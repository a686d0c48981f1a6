/*
 * Mutable holder for a photo's width, height, faceLength and modification time, all set together
 * by the constructor.
 */
package com.zenmerex.PhotoX.cluster.db.bean;

public class SimplePhotoNode {

    public int width;
    public int height;
    public int faceLength;
    public long modifyTime;

    public SimplePhotoNode(int width, int height, int faceLength, long modifyTime) {
        super();
        this.width = width;
        this.height = height;
        this.faceLength = faceLength;
        this.modifyTime = modifyTime;
    }

}
