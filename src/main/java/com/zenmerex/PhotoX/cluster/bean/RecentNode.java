/*
 * Serializable wrapper around an image list that starts empty rather than null.
 */
package com.zenmerex.PhotoX.cluster.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecentNode implements Serializable {
    public List<Image> images = new ArrayList<>();

}
