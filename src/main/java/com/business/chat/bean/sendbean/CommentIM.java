package com.business.chat.bean.sendbean;

/**
 * Comment payload (type 10004): the comment text on one image of a bundle, or on an image given
 * by its URL when there is no bundle.
 */
public class CommentIM {
    private String text;
    private String imgid;
    private String bundleid;
    public String imgUrl;

    public String getText() {
        return text;
    }

    public String getImgid() {
        return imgid;
    }

    public String getBundleid() {
        return bundleid;
    }
}
