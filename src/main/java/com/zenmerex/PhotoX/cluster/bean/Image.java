/*
 * Holds one image's id, path, time strings, rotation and decode sample size as a serializable
 * value. Identity rests on path alone, and equals and hashCode agree, so two instances that differ
 * only in id collapse to one entry in a set or map.
 */
package com.zenmerex.PhotoX.cluster.bean;

import java.io.Serializable;
import java.util.Objects;

public class Image implements Serializable {
    public int id;
    public String path;
    public String takeTime;
    public String modified;
    public int rotationDegree;
    /**
     * Starts at 1 because the constructor never sets it; callers change it afterwards.
     */
    public int inSampleSize = 1;

    public Image(int id, String path, String takeTime, String modified, int rotationDegree) {
        this.id = id;
        this.path = path;
        this.takeTime = takeTime;
        this.modified = modified;
        this.rotationDegree = rotationDegree;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Image image = (Image) o;
        // Objects.equals lets a null path match only another null path.
        return Objects.equals(path, image.path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
