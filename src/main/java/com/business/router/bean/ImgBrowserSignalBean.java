package com.business.router.bean;

import java.io.Serializable;

/**
 * Serializable bundle of public fields: one guid and image URL pair for "my", another image's
 * guid, URL, thumbnail and path, user fields, score, time and feed type.
 */
public class ImgBrowserSignalBean implements Serializable {

    public String myGuid;
    public String myImgUrl;
    public String guid;
    public String imgUrl;
    public String thumb;
    public String path;
    public String name;
    public String avatar;
    public String uid;
    public double score;
    public long time;

    public int feedType;

}
