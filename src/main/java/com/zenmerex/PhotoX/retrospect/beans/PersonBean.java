/*
 * Plain record for one person, holding a float face rectangle, gender and smile flags, a uid, a
 * representative face string and a cluster index, with a toString for printing.
 */
package com.zenmerex.PhotoX.retrospect.beans;

import java.util.Arrays;

public class PersonBean {

    public float[] faceRect;
    public String name;
    public boolean isGirl;
    public boolean isSmile;
    public String uid;
    public String representFace;
    public int clusterId;           //在聚类的时候是第几个簇

    /**
     * Arrays.toString prints the rectangle's values, or null when no rectangle is set.
     */
    @Override
    public String toString() {
        return "PersonBean{" +
                "faceRect=" + Arrays.toString(faceRect) +
                ", name='" + name + '\'' +
                ", isGirl=" + isGirl +
                ", isSmile=" + isSmile +
                ", uid='" + uid + '\'' +
                ", representFace='" + representFace + '\'' +
                ", clusterId=" + clusterId +
                '}';
    }
}
