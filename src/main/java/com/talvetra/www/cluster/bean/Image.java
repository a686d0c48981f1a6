/*
 * Plain record of one image whose equality and hash depend only on its path, so two instances with
 * the same path but different ids or times are equal.
 */
package com.talvetra.www.cluster.bean;

import java.util.Objects;

public class Image {
    public int id;
    public String path;
    public String takeTime;
    public String modified;
    public int rotationDegree;
    public int inSampleSize = 1;

    public Image(int id, String path, String takeTime, String modified, int rotationDegree) {
        this.id = id;
        this.path = path;
        this.takeTime = takeTime;
        this.modified = modified;
        this.rotationDegree = rotationDegree;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check keeps a subclass instance from ever equalling an Image.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Image image = (Image) o;
        // Objects.equals treats two null paths as equal, matching the null-tolerant hashCode
        // below.
        return Objects.equals(path, image.path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
