/*
 * A serializable holder for a rectangle on an image. The image is identified by imgid and
 * bundleid, the rectangle by its top-left and bottom-right corner coordinates as floats, and there
 * is also a push value. The constructor sets everything except push.
 */
package com.business.chat.bean.sendbean;

import java.io.Serializable;

public class TouchIM implements Serializable{

    private String imgid;
    private String bundleid;

    private float topLeftX;
    private float topLeftY;
    private float bottomRightX;
    private float bottomRightY;
    private int push;

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    /**
     * push is not a parameter, so it stays 0 until setPush is called.
     */
    public TouchIM(String imgid, String bundleid, float topLeftX, float topLeftY, float bottomRightX, float bottomRightY) {
        this.imgid = imgid;
        this.bundleid = bundleid;
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.bottomRightX = bottomRightX;
        this.bottomRightY = bottomRightY;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public float getTopLeftX() {
        return topLeftX;
    }

    /**
     * Takes an int although the field is a float. A setter can therefore store only whole numbers,
     * and a fractional value such as 12.5 can be set only through the constructor. The same holds
     * for the other three corner setters.
     */
    public void setTopLeftX(int topLeftX) {
        this.topLeftX = topLeftX;
    }

    public float getTopLeftY() {
        return topLeftY;
    }

    public void setTopLeftY(int topLeftY) {
        this.topLeftY = topLeftY;
    }

    public float getBottomRightX() {
        return bottomRightX;
    }

    public void setBottomRightX(int bottomRightX) {
        this.bottomRightX = bottomRightX;
    }

    public float getBottomRightY() {
        return bottomRightY;
    }

    public void setBottomRightY(int bottomRightY) {
        this.bottomRightY = bottomRightY;
    }

    /**
     * Writes every field except push.
     */
    @Override
    public String toString() {
        return "TouchIM{" +
                "imgid='" + imgid + '\'' +
                ", bundleid='" + bundleid + '\'' +
                ", topLeftX=" + topLeftX +
                ", topLeftY=" + topLeftY +
                ", bottomRightX=" + bottomRightX +
                ", bottomRightY=" + bottomRightY +
                '}';
    }
}
